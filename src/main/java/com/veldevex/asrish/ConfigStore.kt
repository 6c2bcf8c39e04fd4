/*
 * Stores per-app feature settings as ints in a private local SharedPreferences file, each under a
 * feature|package key, where 0 means off. Every write through putInt also pushes the whole local
 * file to the remote group via RemoteConfig, so hook-side readers see the change while a service
 * is bound. isConfigured treats a package as configured when any listed feature is non-zero.
 */
package com.veldevex.asrish

import android.content.Context
import android.content.SharedPreferences

object ConfigStore {

    /** Remote SharedPreferences group name. */
    const val GROUP = "asrish_config"

    /** Local SharedPreferences file used for UI-side persistence. */
    private const val PREFS_NAME = "asr_config"

    /**
     * Each feature name is the left half of a key from keyFor. SettingsTransfer keeps only names
     * in its own known set, so a new feature must be added there too, or it is lost on export and
     * import.
     */
    const val FEATURE_ORIENTATION        = "orientation"
    const val FEATURE_FULLSCREEN         = "fullscreen"
    const val FEATURE_SCREEN_ON          = "screenon"
    const val FEATURE_SCREENSHOT         = "screenshot"

    // Value: index in LOCALE_TAGS, 0 = disabled/default
    const val FEATURE_LOCALE             = "locale"

    const val FEATURE_FONTSIZE           = "fontsize"
    const val FEATURE_DPI                = "dpi"
    const val FEATURE_MUTE               = "mute"
    const val FEATURE_FORCE_LTR          = "forceltr"
    const val FEATURE_NOTIF_ONGOING      = "notifongoing"
    const val FEATURE_NOTIF_INSISTENT    = "notifinsistent"

    const val FEATURE_CLIPBOARD_BLOCK    = "clipboardblock"

    const val FEATURE_NOTIF_MUTE              = "notifmute"

    const val FEATURE_SMALLEST_WIDTH = "smallestwidth"

    const val FEATURE_EXCLUDE_RECENTS = "excluderecents"

    const val FEATURE_SHOW_WHEN_LOCKED = "showwhenlocked"

    // Supported app locale tags. Value = index in this list, 0 = disabled/default.
    val LOCALE_TAGS: List<String> = listOf(
        "",
        "ja",
        "en",
        "zh-CN",
        "zh-TW",
        "ko",
        "es",
        "fr",
        "de",
        "ru",
        "ar",
    )

    /** Compound key: "feature|packageName". */
    fun keyFor(feature: String, packageName: String): String = "$feature|$packageName"

    /**
     * RemoteConfig copies from this file, and SettingsTransfer exports it, clears it and rewrites
     * it.
     */
    fun localPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as 0, so an unset feature counts as off.
     */
    fun getInt(context: Context, feature: String, packageName: String): Int =
        localPrefs(context).getInt(keyFor(feature, packageName), 0)

    fun putInt(context: Context, feature: String, packageName: String, value: Int) {
        // apply() updates the in-memory prefs at once, so the sync below already reads the new
        // value. With no bound service the sync returns without writing anything, and the change
        // only reaches the remote group on the next bind.
        localPrefs(context).edit().putInt(keyFor(feature, packageName), value).apply()
        RemoteConfig.syncFromLocal(context)
    }

    /** True when any feature of [packageName] is turned on. */
    fun isConfigured(context: Context, packageName: String): Boolean =
        getInt(context, FEATURE_ORIENTATION, packageName) != 0 ||
            getInt(context, FEATURE_FULLSCREEN, packageName) != 0 ||
            getInt(context, FEATURE_SCREEN_ON, packageName) != 0 ||
            getInt(context, FEATURE_SCREENSHOT, packageName) != 0 ||
            getInt(context, FEATURE_FONTSIZE, packageName) != 0 ||
            getInt(context, FEATURE_DPI, packageName) != 0 ||
            getInt(context, FEATURE_MUTE, packageName) != 0 ||
            getInt(context, FEATURE_LOCALE, packageName) != 0 ||
            getInt(context, FEATURE_FORCE_LTR, packageName) != 0 ||
            getInt(context, FEATURE_NOTIF_ONGOING, packageName) != 0 ||
            getInt(context, FEATURE_NOTIF_INSISTENT, packageName) != 0 ||
            getInt(context, FEATURE_NOTIF_MUTE, packageName) != 0 ||
            getInt(context, FEATURE_CLIPBOARD_BLOCK, packageName) != 0 ||
            getInt(context, FEATURE_SMALLEST_WIDTH, packageName) != 0 ||
            getInt(context, FEATURE_EXCLUDE_RECENTS, packageName) != 0 ||
            getInt(context, FEATURE_SHOW_WHEN_LOCKED, packageName) != 0
}
