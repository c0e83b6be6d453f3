/*
 * Exercises the updater channel. The version queries read the package info that Robolectric holds.
 * startBackgroundUpdate downloads a file into cacheDir/updates and checks its SHA-256 hash.
 * installApk opens such a file through the content provider. Background updates run in a service,
 * so the test waits for services to stop before it reads the events; when the status is completed,
 * the last event carries the saved path in extra.
 */
package net.oblenex.downloader.app

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class UpdaterTest {
    @Test
    fun versionCodeAndNameComeFromThePackage() {
        val host = DartHost()
        assertEquals(listOf("success", 1L), host.call("updater", "getVersionCode"))
        assertEquals(listOf("success", "1.0.0"), host.call("updater", "getVersionName"))
        // A long version code of 2^32 + 5 checks that the full 64-bit value comes back as
        // 4294967301, not only the low 32 bits, which would read as 5.
        shadowOf(host.activity.packageManager).getInternalMutablePackageInfo(host.activity.packageName)
            .longVersionCode = (1L shl 32) + 5
        assertEquals(listOf("success", 4294967301L), host.call("updater", "getVersionCode"))
        assertEquals(listOf("notImplemented"), host.call("updater", "getChangelog"))
    }

    @Test
    fun backgroundUpdateDownloadsAndChecksTheFile() {
        val host = DartHost()
        val apk = File(DartHost.dir, "app.apk").apply { writeBytes(ByteArray(50_000) { it.toByte() }) }
        // The hash is lowercase hex, but the call sends it uppercased and still succeeds, so the
        // comparison ignores case.
        val hash = MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        val update = mapOf("url" to DartHost.url("app.apk"), "fileName" to "app.apk", "size" to 50_000, "hash" to hash.uppercase())
        assertEquals(listOf("success", true), host.call("updater", "startBackgroundUpdate", update))
        assertTrue(host.waitFor { host.servicesStopped() })
        val saved = File(host.activity.cacheDir, "updates/app.apk")
        assertEquals("downloading", host.events.first()["status"])
        assertEquals(listOf("completed", saved.absolutePath), host.events.last().let { listOf(it["status"], it["extra"]) })
        assertTrue(saved.readBytes().contentEquals(apk.readBytes()))

        // Prefixing 00 makes the hash wrong, so the download ends as failed and bad.apk is not
        // kept.
        host.call("updater", "startBackgroundUpdate", update + mapOf("fileName" to "bad.apk", "hash" to "00$hash"))
        assertTrue(host.waitFor { host.servicesStopped() })
        assertEquals("failed", host.events.last()["status"])
        assertFalse(File(host.activity.cacheDir, "updates/bad.apk").exists())

        for (missing in listOf("url", "fileName")) {
            assertEquals("INVALID_ARGS", host.call("updater", "startBackgroundUpdate", update - missing)[1])
        }
    }

    @Test
    fun installApkViewsThePackageArchive() {
        val host = DartHost()
        // No file is ever written at this path, yet the call succeeds and starts a view intent.
        val path = File(host.activity.cacheDir, "updates/app.apk").absolutePath
        assertEquals(listOf("success", true), host.call("updater", "installApk", mapOf("filePath" to path)))
        val intent = host.activities.single()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(Uri.parse("content://net.oblenex.downloader.app.provider/updates/app.apk"), intent.data)
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertEquals("INVALID_ARGS", host.call("updater", "installApk")[1])
    }
}
