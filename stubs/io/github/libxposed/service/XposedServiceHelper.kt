/*
 * Stand-in for the Xposed framework's service helper (no registry serves it). Apps register
 * listeners; the framework's side (bindService / serviceDied) hands a service to them.
 */
package io.github.libxposed.service

object XposedServiceHelper {
    interface OnServiceListener {
        fun onServiceBind(service: XposedService)
        fun onServiceDied(service: XposedService)
    }

    private val listeners = mutableListOf<OnServiceListener>()

    fun registerListener(listener: OnServiceListener) {
        synchronized(listeners) { listeners.add(listener) }
    }

    /** Framework side: binds [service] to every registered listener. */
    fun bindService(service: XposedService) {
        synchronized(listeners) { listeners.toList() }.forEach { it.onServiceBind(service) }
    }

    /** Framework side: reports the death of [service] to every registered listener. */
    fun serviceDied(service: XposedService) {
        synchronized(listeners) { listeners.toList() }.forEach { it.onServiceDied(service) }
    }
}
