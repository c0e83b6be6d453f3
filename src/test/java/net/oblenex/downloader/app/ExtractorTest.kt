/*
 * Calls extractYoutube on the youtube channel, which runs the extractor in Python, and parses the
 * reply value as a JSON string. A valid URL gives info whose title and first format URL match the
 * served clip. A bad URL gives EXTRACTION_FAILED with the Python exception's type and text, and a
 * missing url gives INVALID_URL.
 */
package net.oblenex.downloader.app

import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExtractorTest {
    @Test
    fun extractYoutubeRunsTheExtractorInPython() {
        val host = DartHost()
        val url = DartHost.url("clip.mp4")
        val reply = host.call("youtube", "extractYoutube", mapOf("url" to url))
        assertEquals("success", reply[0])
        val info = JSONObject(reply[1] as String)
        assertEquals("clip", info.getString("title"))
        assertEquals(url, info.getJSONArray("formats").getJSONObject(0).getString("url"))

        val failed = host.call("youtube", "extractYoutube", mapOf("url" to "not a url"))
        assertEquals("EXTRACTION_FAILED", failed[1])
        val message = failed[2] as String
        assertTrue(message, message.startsWith("DownloadError: ") && "'not a url' is not a valid URL" in message)
        assertEquals(listOf("error", "INVALID_URL", "URL is null"), host.call("youtube", "extractYoutube"))
    }
}
