/*
 * Turns the local settings file into a versioned JSON document and back. Export walks every stored
 * int, splits each key into feature and package, and groups known features by package. Import
 * parses the same shape and drops unknown, malformed, out-of-range and zero values, then returns a
 * package-to-feature map. applyImport overwrites the local file with that map and starts a replace
 * of the remote group.
 */
package com.veldevex.asrish

import android.content.Context
import org.json.JSONObject

/**
 * Builds / parses the JSON payload used for settings export / import.
 *
 * Format:
 *   {
 *     "app": "Asrish",
 *     "format": 1,
 *     "version": "<versionName>",
 *     "settings": {
 *       "<packageName>": { "orientation": 2, "fontsize": 100, ... }
 *     }
 *   }
 *
 * Entries with value 0 are skipped at export time and filtered out at import as well.
 */
object SettingsTransfer {

    /**
     * Imports whose format is greater than this are refused.
     */
    private const val FORMAT_VERSION = 1

    /** Known feature keys. Anything not in here is dropped at export and import. */
    private val KNOWN_FEATURES: Set<String> = setOf(
        ConfigStore.FEATURE_ORIENTATION,
        ConfigStore.FEATURE_FULLSCREEN,
        ConfigStore.FEATURE_SCREEN_ON,
        ConfigStore.FEATURE_SCREENSHOT,
        ConfigStore.FEATURE_FONTSIZE,
        ConfigStore.FEATURE_DPI,
        ConfigStore.FEATURE_MUTE,
        ConfigStore.FEATURE_LOCALE,
        ConfigStore.FEATURE_FORCE_LTR,
        ConfigStore.FEATURE_NOTIF_ONGOING,
        ConfigStore.FEATURE_NOTIF_INSISTENT,
        ConfigStore.FEATURE_NOTIF_MUTE,
        ConfigStore.FEATURE_CLIPBOARD_BLOCK,
        ConfigStore.FEATURE_SMALLEST_WIDTH,
        ConfigStore.FEATURE_EXCLUDE_RECENTS,
        ConfigStore.FEATURE_SHOW_WHEN_LOCKED,
    )

    /** Returns true when [value] is a sensible mode for [feature] (used at import). */
    private fun isValidValue(feature: String, value: Int): Boolean = when (feature) {
        // These ranges are checked only at import; export writes stored values unchecked. Example:
        // a dpi of 200 is dropped, while 320 is kept.
        ConfigStore.FEATURE_DPI             -> value == 0 || value in 240..640
        ConfigStore.FEATURE_FONTSIZE        -> value == 0 || value in 85..130
        // Locale is an index into LOCALE_TAGS, so with 11 tags the valid values are 0..10.
        ConfigStore.FEATURE_LOCALE          -> value in 0 until ConfigStore.LOCALE_TAGS.size
        ConfigStore.FEATURE_SMALLEST_WIDTH  -> value == 0 || value in 320..800
        // Orientation has eight modes: default, four fixed and three sensor-driven (0..7).
        ConfigStore.FEATURE_ORIENTATION     -> value in 0..7
        // Other features: modes 0..3.
        else                            -> value in 0..3
    }

    /** Reads the local prefs and returns a JSON string suitable for writing to disk. */
    fun buildExportJson(context: Context): String {
        val all = ConfigStore.localPrefs(context).all
        val settings = JSONObject()
        for ((rawKey, rawValue) in all) {
            // Non-int entries are skipped, and zeros are dropped because a missing key already
            // reads as 0.
            val value = rawValue as? Int ?: continue
            if (value == 0) continue
            val sep = rawKey.indexOf('|')
            // sep <= 0 drops keys with no '|' (-1) or with an empty feature (0). Example:
            // "dpi|pkg" gives feature "dpi" and package "pkg".
            if (sep <= 0) continue
            val feature = rawKey.substring(0, sep)
            val packageName = rawKey.substring(sep + 1)
            if (feature !in KNOWN_FEATURES) continue
            if (packageName.isEmpty()) continue
            // Creates the package object the first time one of its features is seen, then reuses
            // it for later features.
            val pkgObj = settings.optJSONObject(packageName) ?: JSONObject().also {
                settings.put(packageName, it)
            }
            pkgObj.put(feature, value)
        }
        // Any failure looking up the version leaves it out of the file instead of failing the
        // export.
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (e: Throwable) {
            null
        }
        val root = JSONObject()
        root.put("app", "Asrish")
        root.put("format", FORMAT_VERSION)
        if (versionName != null) root.put("version", versionName)
        root.put("settings", settings)
        return root.toString(2)
    }

    /**
     * Parses an import JSON document. Returns the cleaned-up map, or null when the text is not
     * JSON, belongs to another app, has a newer format or lacks "settings".
     */
    fun parseImportJson(text: String): Map<String, Map<String, Int>>? {
        val root = try {
            JSONObject(text)
        } catch (e: Throwable) {
            return null
        }

        // Be tolerant of files that lack the "app" marker, but if it says something else drop out.
        if (root.has("app") && root.optString("app") != "Asrish") return null
        // A missing format is accepted. A format above FORMAT_VERSION is refused; for example, 2
        // returns null.
        if (root.has("format") && root.optInt("format", FORMAT_VERSION) > FORMAT_VERSION) return null

        val settingsObj = root.optJSONObject("settings") ?: return null
        val result = mutableMapOf<String, Map<String, Int>>()
        val pkgNames = settingsObj.keys()
        while (pkgNames.hasNext()) {
            val packageName = pkgNames.next()
            // Package entries that are not JSON objects are skipped.
            val pkgObj = settingsObj.optJSONObject(packageName) ?: continue
            val features = mutableMapOf<String, Int>()
            val featureNames = pkgObj.keys()
            while (featureNames.hasNext()) {
                val feature = featureNames.next()
                if (feature !in KNOWN_FEATURES) continue
                if (!pkgObj.has(feature) || pkgObj.isNull(feature)) continue
                // optInt converts numbers and numeric strings, so "2" becomes 2. Anything it
                // cannot convert returns the Int.MIN_VALUE sentinel and is skipped.
                val value = pkgObj.optInt(feature, Int.MIN_VALUE)
                if (value == Int.MIN_VALUE) continue
                if (!isValidValue(feature, value)) continue
                // Valid zeros are dropped as they are at export, since an absent key already means
                // off.
                if (value == 0) continue
                features[feature] = value
            }
            // Packages left with no features are omitted, so a parsed file can yield an empty map
            // rather than null.
            if (features.isNotEmpty()) {
                result[packageName] = features
            }
        }
        return result
    }

    /** Replaces the entire local config and kicks off a replace-sync to the hook side. */
    fun applyImport(context: Context, data: Map<String, Map<String, Int>>) {
        val editor = ConfigStore.localPrefs(context).edit()
        // Clearing first makes the import a full replace, so local settings not present in data
        // are removed.
        editor.clear()
        for ((packageName, features) in data) {
            for ((feature, value) in features) {
                editor.putInt(ConfigStore.keyFor(feature, packageName), value)
            }
        }
        editor.apply()
        // Mark a pending replace so onServiceBind clears the remote group first, then writes local state.
        // Without this clear, keys present remotely but missing locally would survive the push.
        RemoteConfig.markReplacePending(context)
        // This runs at once when a service is bound. Otherwise it returns, and the flag left set
        // makes the next bind perform the replace.
        RemoteConfig.replaceFromLocal(context)
    }
}
