/*
 * Stand-in for the Xposed framework's service library (no registry serves it). A service whose
 * remote preferences groups are real SharedPreferences files of the given context.
 */
package io.github.libxposed.service

import android.content.Context
import android.content.SharedPreferences

class XposedService(private val context: Context) {
    fun getRemotePreferences(group: String): SharedPreferences =
        context.getSharedPreferences("remote_$group", Context.MODE_PRIVATE)
}
