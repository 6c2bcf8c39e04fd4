/*
 * Connects the app to the Xposed service. On bind it hands the service to RemoteConfig and pushes
 * local settings; on death it drops that service.
 */
package com.veldevex.asrish

import android.app.Application
import io.github.libxposed.service.XposedService
import io.github.libxposed.service.XposedServiceHelper

/**
 * Application-level entry point. Owns the Xposed framework service connection.
 */
class AsrishApp : Application(), XposedServiceHelper.OnServiceListener {

    override fun onCreate() {
        super.onCreate()
        XposedServiceHelper.registerListener(this)
    }

    override fun onServiceBind(service: XposedService) {
        RemoteConfig.bind(service)
        // A replace left pending by an import clears the remote group before pushing. Otherwise
        // local entries are merged into what is already there.
        if (RemoteConfig.isReplacePending(this)) {
            RemoteConfig.replaceFromLocal(this)
        } else {
            RemoteConfig.syncFromLocal(this)
        }
    }

    override fun onServiceDied(service: XposedService) {
        RemoteConfig.unbind(service)
    }
}
