package net.oblenex.downloader.app

import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start: `mvn -q test -Dtest=DartSide -Dcalls=FILE [-Dwait=SECONDS]` launches MainActivity and
 * plays Dart's part from FILE, one `CHANNEL METHOD JSON-ARGS` a line, printing what comes back.
 */
@RunWith(RobolectricTestRunner::class)
class DartSide {
    @Test
    fun run() {
        val wait = System.getProperty("wait", "10").toLong()
        var printed = 0
        val host = DartHost { println(it); printed++ }
        println(host.downloads)
        for (line in File(System.getProperty("calls")).readLines().filter { it.isNotBlank() }) {
            val (channel, method, json) = line.trim().split(Regex("\\s+"), 3)
            val arguments = JSONObject(json)
            host.call(channel, method, arguments.keys().asSequence().associateWith { arguments.opt(it) }, wait)
        }
        do { val seen = printed } while (host.waitFor(wait) { printed != seen })
    }
}
