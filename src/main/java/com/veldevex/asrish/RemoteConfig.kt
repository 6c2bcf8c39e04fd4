/*
 * Copies the local int settings into the Xposed remote preferences group through whichever service
 * is currently bound. It also keeps a separate flag file that records a pending replace. Copies
 * made while unbound are skipped and not queued; AsrishApp runs either the pending replace or a
 * merge on the next bind.
 */
package com.veldevex.asrish

import android.content.Context
import io.github.libxposed.service.XposedService

/**
 * Mirror of [ConfigStore] data into the libxposed remote preferences group.
 */
object RemoteConfig {

    private const val KEY_REPLACE_PENDING = "replace_pending"
    private const val TRANSFER_PREFS = "asr_transfer"

    @Volatile
    private var service: XposedService? = null

    fun markReplacePending(context: Context) {
        context.getSharedPreferences(TRANSFER_PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_REPLACE_PENDING, true).apply()
    }

    fun isReplacePending(context: Context): Boolean =
        context.getSharedPreferences(TRANSFER_PREFS, Context.MODE_PRIVATE)
            .getBoolean(KEY_REPLACE_PENDING, false)

    private fun clearReplacePending(context: Context) {
        context.getSharedPreferences(TRANSFER_PREFS, Context.MODE_PRIVATE).edit()
            .putBoolean(KEY_REPLACE_PENDING, false).apply()
    }

    fun bind(svc: XposedService) {
        service = svc
    }

    fun unbind(svc: XposedService) {
        // Clears only when the dying service is the one held, so a newer bound service is not
        // dropped.
        if (service == svc) service = null
    }

    fun isConnected(): Boolean = service != null

    /** Pushes the local int entries into the remote group, keeping other remote entries. */
    fun syncFromLocal(context: Context) {
        copyToRemote(context, false)
    }

    /** Clears the remote group, then pushes the local int entries. */
    fun replaceFromLocal(context: Context) {
        copyToRemote(context, true)
    }

    private fun copyToRemote(context: Context, clearFirst: Boolean) {
        val svc = service ?: return
        try {
            val all = ConfigStore.localPrefs(context).all
            val editor = svc.getRemotePreferences(ConfigStore.GROUP).edit()
            if (clearFirst) {
                editor.clear()
            }
            // With no local entries, a replace still applies the clear, so the remote group ends
            // up empty.
            if (all.isEmpty()) {
                editor.apply()
                if (clearFirst) {
                    clearReplacePending(context)
                }
                return
            }
            for ((key, value) in all) {
                when (value) {
                    is Int -> editor.putInt(key, value)
                    else -> {}
                }
            }
            editor.apply()
            // The flag is cleared only after a replace reached apply(). A replace skipped while
            // unbound, or one that threw, stays pending for the next bind.
            if (clearFirst) {
                clearReplacePending(context)
            }
        } catch (e: Throwable) {
            // Remote write failures are ignored.
        }
    }
}
