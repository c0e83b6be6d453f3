/*
 * Drives the app's utils and youtube channels from the Dart side through DartHost and checks the
 * results on disk, in the media scanner, in notifications and in started activities. Each reply is
 * a list whose first item is the status and whose second is the value or, on error, the error
 * code. Downloads run ffmpeg in the background, so the tests poll with waitFor until the services
 * have stopped before reading the event list. The cancel test also counts the ffmpeg processes
 * started under this JVM.
 */
package net.oblenex.downloader.app

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadsTest {
    /**
     * Counts live descendants of this JVM whose command ends in /ffmpeg; a process whose command
     * is unknown is read as an empty string and so is not counted.
     */
    private fun ffmpegProcesses() =
        ProcessHandle.current().descendants().filter { it.info().command().orElse("").endsWith("/ffmpeg") }.count()

    /**
     * Gathers the text line of every notification recorded by Robolectric's NotificationManager
     * shadow, so tests can count completion and failure notices.
     */
    private fun DartHost.notices() = shadowOf(activity.getSystemService(NotificationManager::class.java))
        .allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT) }

    @Test
    fun scanFileHandsThePathToTheMediaScanner() {
        val host = DartHost()
        assertEquals(listOf("success", null), host.call("utils", "scanFile", mapOf("path" to "/music/a.mp3")))
        assertEquals(setOf("/music/a.mp3"), ShadowMediaScannerConnection.getSavedPaths())
        assertEquals("INVALID_PATH", host.call("utils", "scanFile")[1])
    }

    @Test
    fun openFileViewsADownloadThroughTheProvider() {
        val host = DartHost()
        // The file goes under VidMedia, which the expected content URI below reaches as
        // downloads/a.mp4.
        val file = File(host.downloads, "VidMedia/a.mp4").apply { parentFile!!.mkdirs(); writeText("a") }
        assertEquals(listOf("success", null), host.call("utils", "openFile", mapOf("path" to file.path)))
        host.call("utils", "openFile", mapOf("path" to file.path, "mimeType" to "audio/mp4"))
        val (video, audio) = host.activities
        assertEquals(Intent.ACTION_VIEW, video.action)
        assertEquals(Uri.parse("content://net.oblenex.downloader.app.provider/downloads/a.mp4"), video.data)
        assertEquals("video/*", video.type)
        assertEquals("audio/mp4", audio.type)
        assertTrue(video.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        val outside = File(host.downloads, "b.mp4").apply { writeText("b") }
        // A file lying directly in the downloads folder, outside VidMedia, exists but still gives
        // OPEN_FAILED, and a missing file gives FILE_NOT_FOUND. None of the failing calls starts
        // an activity, so the count stays at 2.
        assertEquals("OPEN_FAILED", host.call("utils", "openFile", mapOf("path" to outside.path))[1])
        assertEquals("FILE_NOT_FOUND", host.call("utils", "openFile", mapOf("path" to "$file.gone"))[1])
        assertEquals("INVALID_PATH", host.call("utils", "openFile")[1])
        assertEquals(2, host.activities.size)
    }

    @Test
    fun startDownloadRunsFfmpegIntoTheDownloadFolder() {
        val host = DartHost()
        val url = DartHost.url("clip.mp4")
        val clip = mapOf("url" to url, "file_name" to "one.mp4", "id" to "one", "duration" to "3", "size_bytes" to DartHost.clip.length())
        assertEquals(listOf("success", null), host.call("youtube", "startDownload", clip))
        // Both downloads run at the same time, and the second also gets audio_url; each is then
        // checked through the events that carry its own id.
        host.call("youtube", "startDownload", clip + mapOf("audio_url" to url, "file_name" to "two.mp4", "id" to "two"))
        assertTrue(host.waitFor { host.servicesStopped() })
        for (id in listOf("one", "two")) {
            val events = host.events.filter { it["id"] == id }
            assertEquals("downloading", events.first()["status"])
            assertTrue(events.first()["progress"] as Double > 0)
            assertEquals(listOf("completed", 100.0), events.last().let { listOf(it["status"], it["progress"]) })
            val file = File(host.downloads, "VidMedia/$id.mp4")
            assertTrue(file.length() > 30_000)
            assertTrue(file.path in ShadowMediaScannerConnection.getSavedPaths())
        }
        assertEquals(2, host.notices().count { it == "Download completed" })
        // Cancelling an id that has already completed changes nothing: the last event stays
        // completed and the file is kept.
        host.call("youtube", "cancelDownload", mapOf("id" to "one"))
        assertTrue(host.waitFor { host.servicesStopped() })
        assertEquals("completed", host.events.last()["status"])
        assertTrue(File(host.downloads, "VidMedia/one.mp4").exists())
        for (missing in listOf("url", "file_name", "id")) {
            assertEquals("INVALID_ARGS", host.call("youtube", "startDownload", clip - missing)[1])
        }
        host.call("youtube", "startDownload", clip + mapOf("url" to DartHost.url("gone.mp4"), "file_name" to "gone.mp4", "id" to "gone"))
        assertTrue(host.waitFor { host.servicesStopped() })
        assertEquals("failed", host.events.last()["status"])
        assertTrue("Download failed" in host.notices())
        assertFalse(File(host.downloads, "VidMedia/gone.mp4").exists())
    }

    @Test
    fun cancelDownloadEndsFfmpegAndDeletesThePartialFile() {
        val host = DartHost()
        val slow = mapOf("url" to DartHost.url("clip.mp4?slow"), "file_name" to "slow.mp4", "id" to "slow")
        host.call("youtube", "startDownload", slow)
        val file = File(host.downloads, "VidMedia/slow.mp4")
        // Waiting until the output file exists means ffmpeg is running when cancelDownload
        // arrives.
        assertTrue(host.waitFor { file.exists() })
        // Starting the same id again while it runs must not launch a second ffmpeg, which the
        // count of 1 checks.
        host.call("youtube", "startDownload", slow)
        assertEquals(1L, ffmpegProcesses())
        assertEquals(listOf("success", null), host.call("youtube", "cancelDownload", mapOf("id" to "slow")))
        assertTrue(host.waitFor(5) { ffmpegProcesses() == 0L })
        assertTrue(host.events.any { it["status"] == "canceled" })
        assertFalse(file.exists())
        assertTrue(host.servicesStopped())
        assertEquals("INVALID_ID", host.call("youtube", "cancelDownload")[1])
    }
}
