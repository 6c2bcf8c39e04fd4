/*
 * Exercises the settings layer under Robolectric. It covers per-package integers stored as
 * "feature|package" keys in local preferences, and their mirroring into an XposedService's remote
 * group once XposedServiceHelper binds it. It also covers JSON export and import. Tests play the
 * framework side themselves by calling bindService and serviceDied, so a bind happens exactly when
 * a test chooses. The remote group is a SharedPreferences file of the application context, so
 * tests can seed and inspect it around a bind.
 */
package com.veldevex.asrish

import android.content.Context
import org.robolectric.RuntimeEnvironment
import io.github.libxposed.service.XposedService
import io.github.libxposed.service.XposedServiceHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AsrishJobsTest {

    private val app: Context = RuntimeEnvironment.getApplication()
    private val service = XposedService(app)
    /**
     * Each call reopens the same preferences file, so writes made through one call are seen by
     * later ones.
     */
    private fun remote() = service.getRemotePreferences(ConfigStore.GROUP)

    @After
    fun dropService() {
        // Reports this service's death after every test, so a bind made in one test is not still
        // held as connected when the next begins.
        XposedServiceHelper.serviceDied(service)
    }

    @Test
    fun startRegistersAppWithServiceHelper() {
        // Robolectric instantiates the manifest's application class; the bind only reaches
        // RemoteConfig if that app registered a listener.
        assertTrue(app is AsrishApp)
        XposedServiceHelper.bindService(service)
        assertTrue(RemoteConfig.isConnected())
    }

    @Test
    fun bindMergesLocalSettingsIntoRemoteGroup() {
        remote().edit().putInt("dpi|other", 320).apply()
        ConfigStore.putInt(app, ConfigStore.FEATURE_MUTE, "pkg", 1)
        // Before any bind, a write stays local only.
        assertFalse(remote().contains("mute|pkg"))
        XposedServiceHelper.bindService(service)
        assertEquals(1, remote().getInt("mute|pkg", 0))
        // Binding merges: local keys are added while remote keys missing locally are kept.
        assertEquals(320, remote().getInt("dpi|other", 0))
    }

    @Test
    fun bindWithReplacePendingClearsRemoteGroupFirst() {
        remote().edit().putInt("dpi|other", 320).apply()
        ConfigStore.putInt(app, ConfigStore.FEATURE_MUTE, "pkg", 1)
        RemoteConfig.markReplacePending(app)
        XposedServiceHelper.bindService(service)
        // With a replace pending, the remote group ends up holding exactly the local entries, so
        // the seeded "dpi|other" is gone.
        assertEquals(mapOf("mute|pkg" to 1), remote().all)
        assertFalse(RemoteConfig.isReplacePending(app))
    }

    @Test
    fun onlyTheHeldServiceIsDroppedOnDeath() {
        val older = XposedService(app)
        XposedServiceHelper.bindService(older)
        XposedServiceHelper.bindService(service)
        // The death of a service that is no longer the held one leaves the connection in place.
        XposedServiceHelper.serviceDied(older)
        assertTrue(RemoteConfig.isConnected())
        XposedServiceHelper.serviceDied(service)
        assertFalse(RemoteConfig.isConnected())
    }

    @Test
    fun putAndGetPerPackageSettings() {
        assertEquals(0, ConfigStore.getInt(app, ConfigStore.FEATURE_DPI, "a"))
        assertFalse(ConfigStore.isConfigured(app, "a"))
        ConfigStore.putInt(app, ConfigStore.FEATURE_DPI, "a", 320)
        ConfigStore.putInt(app, ConfigStore.FEATURE_SHOW_WHEN_LOCKED, "b", 2)
        assertEquals(320, ConfigStore.getInt(app, ConfigStore.FEATURE_DPI, "a"))
        // Values are keyed by feature and package, so "b" has no dpi; isConfigured is true for a
        // package with any feature set.
        assertEquals(0, ConfigStore.getInt(app, ConfigStore.FEATURE_DPI, "b"))
        assertTrue(ConfigStore.isConfigured(app, "a"))
        assertTrue(ConfigStore.isConfigured(app, "b"))
    }

    @Test
    fun putWhileBoundReachesRemoteGroupAtOnce() {
        XposedServiceHelper.bindService(service)
        ConfigStore.putInt(app, ConfigStore.FEATURE_LOCALE, "pkg", 3)
        assertEquals(3, remote().getInt("locale|pkg", 0))
    }

    @Test
    fun exportGroupsKnownNonZeroFeaturesByPackage() {
        // Seeds one entry per rejection case: zero value, unknown feature, key without a
        // separator, empty package name and a string value.
        ConfigStore.localPrefs(app).edit()
            .putInt("dpi|a", 320).putInt("mute|a", 1).putInt("fontsize|b", 0)
            .putInt("unknown|a", 5).putInt("nofeature", 2).putInt("|a", 1)
            .putString("mute|c", "1").apply()
        val root = JSONObject(SettingsTransfer.buildExportJson(app))
        assertEquals("Asrish", root.getString("app"))
        assertEquals(1, root.getInt("format"))
        assertEquals("1.0", root.getString("version"))
        val settings = root.getJSONObject("settings")
        // Only "a" survives, because every entry for "b" and "c" is rejected.
        assertEquals(listOf("a"), settings.keys().asSequence().toList())
        val a = settings.getJSONObject("a")
        assertEquals(setOf("dpi", "mute"), a.keys().asSequence().toSet())
        assertEquals(320, a.getInt("dpi"))
    }

    @Test
    fun parseImportRefusesForeignOrBrokenDocuments() {
        assertNull(SettingsTransfer.parseImportJson("not json"))
        assertNull(SettingsTransfer.parseImportJson("""{"app":"Other","settings":{}}"""))
        assertNull(SettingsTransfer.parseImportJson("""{"format":2,"settings":{}}"""))
        // Rejects unparsable text, a foreign app name, an unsupported format and a missing
        // settings object.
        assertNull(SettingsTransfer.parseImportJson("""{"app":"Asrish","format":1}"""))
    }

    @Test
    fun parseImportKeepsOnlyValidNonZeroKnownFeatures() {
        val parsed = SettingsTransfer.parseImportJson(
            """{"settings":{
                "a":{"dpi":200,"fontsize":100,"locale":11,"mute":"2","unknown":1,"screenon":0},
                "b":{"dpi":0,"locale":10},
                "c":{"orientation":8},
                "d":5}}"""
        )
        // Per-feature checks reject dpi 200, locale 11 and orientation 8 but keep fontsize 100 and
        // locale 10. The string "2" is read as 2, and packages left empty or given as a
        // non-object, like "d", are dropped.
        assertEquals(mapOf("a" to mapOf("fontsize" to 100, "mute" to 2), "b" to mapOf("locale" to 10)), parsed)
    }

    @Test
    fun applyImportWhileUnboundReplacesOnNextBind() {
        remote().edit().putInt("dpi|stale", 320).apply()
        ConfigStore.putInt(app, ConfigStore.FEATURE_MUTE, "old", 1)
        SettingsTransfer.applyImport(app, mapOf("new" to mapOf(ConfigStore.FEATURE_DPI to 480)))
        // Import replaces the local entries wholesale and, with no service bound, marks a replace
        // pending.
        assertEquals(mapOf("dpi|new" to 480), ConfigStore.localPrefs(app).all)
        assertTrue(RemoteConfig.isReplacePending(app))
        XposedServiceHelper.bindService(service)
        // On bind, the pending replace wipes the stale remote entry and then clears the flag.
        assertEquals(mapOf("dpi|new" to 480), remote().all)
        assertFalse(RemoteConfig.isReplacePending(app))
    }

    @Test
    fun exportThenImportRoundTrips() {
        ConfigStore.putInt(app, ConfigStore.FEATURE_DPI, "a", 320)
        ConfigStore.putInt(app, ConfigStore.FEATURE_ORIENTATION, "b", 7)
        val before = ConfigStore.localPrefs(app).all.toMap()
        val json = SettingsTransfer.buildExportJson(app)
        // Clearing local data first means the equality check proves that the import alone restored
        // it.
        ConfigStore.localPrefs(app).edit().clear().apply()
        SettingsTransfer.applyImport(app, SettingsTransfer.parseImportJson(json)!!)
        assertEquals(before, ConfigStore.localPrefs(app).all)
    }
}
