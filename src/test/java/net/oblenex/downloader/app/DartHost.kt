/*
 * Hosts MainActivity under Robolectric and plays both Android and Dart around it. It sends method
 * calls on the app's channels, records progress events, starts the services and records the
 * activities the app requests, and drives the main looper against wall-clock time. The companion
 * serves a generated video clip and any other files in its temporary folder over a local HTTP
 * server. Create one host per test: its init sets the external storage root and clears
 * FileProvider's static cache before the activity is set up.
 */
package net.oblenex.downloader.app

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.net.InetSocketAddress
import java.net.URLConnection
import java.nio.file.Files
import java.time.Duration

/** Plays the host of MainActivity: Android's part (services, activities, main looper) and Dart's. */
class DartHost(private val print: (String) -> Unit = {}) {
    // The public Downloads folder in Robolectric's storage; its parent becomes the external
    // storage root in init.
    val downloads: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    init {
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
        // FileProvider keeps the roots it found first, but each test has its own folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }
    // setup() takes the activity through create, start and resume, so the Flutter engine is read
    // from a fully started activity.
    val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    private val messenger = activity.flutterEngine!!.dartExecutor.binaryMessenger
    // Every event map from either progress stream, in arrival order.
    val events = mutableListOf<Map<*, *>>()
    val activities = mutableListOf<Intent>()
    private val services = mutableMapOf<String, ServiceController<Service>>()
    // Start id for each startCommand, increasing across all services.
    private var starts = 0

    init {
        // Subscribes to both progress streams as Dart would; each event must be a map or the cast
        // throws.
        for (name in listOf("youtube_progress", "updater_progress")) {
            messenger.listen("net.oblenex.downloader.app/$name", null, object : EventChannel.EventSink {
                override fun success(event: Any?) { events += event as Map<*, *>; print("event $name $event") }
                override fun error(code: String?, message: String?, details: Any?) {}
                override fun endOfStream() {}
            })
        }
    }

    /** Sends a method call as Dart does, waits for its reply, then does Android's part. */
    fun call(channel: String, method: String, arguments: Map<String, Any?> = mapOf(), seconds: Long = 60): List<Any?> {
        // "noReply" marks a reply not yet received; each callback replaces it with a list starting
        // with the outcome.
        var reply: List<Any?> = listOf("noReply")
        messenger.invokeMethod("net.oblenex.downloader.app/$channel", method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = listOf("success", result) }
            override fun error(code: String?, message: String?, details: Any?) { reply = listOf("error", code, message) }
            override fun notImplemented() { reply = listOf("notImplemented") }
        })
        // If no reply arrives before the deadline, "noReply" is returned as is.
        waitFor(seconds) { reply[0] != "noReply" }
        print("reply $channel.$method ${reply.joinToString(" ")}")
        // Drains every service start the activity requested: a running service gets the new
        // intent, while one that stopped itself or was never started is built and created afresh.
        generateSequence { shadowOf(activity).nextStartedService }.forEach { intent ->
            val name = intent.component!!.className
            val running = services[name]?.takeUnless { shadowOf(it.get()).isStoppedBySelf }
            @Suppress("UNCHECKED_CAST")
            services[name] = (running ?: Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create())
                .withIntent(intent).startCommand(0, ++starts)
        }
        // Requested activities are only recorded, never launched.
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach {
            activities += it
            print("activity ${it.action} ${it.data} ${it.type} ${it.flags}")
        }
        return reply
    }

    // Also true when no service was ever started, since all is true on an empty collection.
    fun servicesStopped() = services.values.all { shadowOf(it.get()).isStoppedBySelf }

    /** Idles the main looper in step with real time until done, or false after the deadline. */
    fun waitFor(seconds: Long = 60, done: () -> Boolean): Boolean {
        // Absolute deadline in nanoseconds from the seconds given.
        val end = System.nanoTime() + seconds * 1_000_000_000
        val looper = shadowOf(Looper.getMainLooper())
        while (!done()) {
            if (System.nanoTime() > end) return false
            // Sleeping and then advancing the looper by the same 50 ms keeps its clock roughly in
            // step with work done on real threads.
            Thread.sleep(50)
            looper.idleFor(Duration.ofMillis(50))
        }
        // Once the condition holds, a final idle runs anything already posted for the current
        // time.
        looper.idle()
        return true
    }

    /** Files served on 127.0.0.1; "?slow" trickles 1 kB every 300 ms. */
    companion object Served {
        /**
         * Created once, when the companion is first used, and shared by every host.
         */
        val dir: File = Files.createTempDirectory("served").toFile()
        /**
         * Runs ffmpeg from PATH to generate a three-second 320x240 test pattern with a 440 Hz
         * tone, and waits for it to exit.
         */
        val clip: File = File(dir, "clip.mp4").also {
            ProcessBuilder("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=320x240:rate=25",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=3", "-c:v", "libx264", "-c:a", "aac",
                "-shortest", "-movflags", "+faststart", it.path).inheritIO().start().waitFor()
        }
        /**
         * Port 0 lets the system pick a free port, which url reads back.
         */
        private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val file = File(dir, exchange.requestURI.path)
                URLConnection.guessContentTypeFromName(file.name)?.let { exchange.responseHeaders.add("Content-Type", it) }
                // Anything that is not a regular file gets 404 with no body, which is what length
                // -1 means to HttpServer.
                if (!file.isFile) exchange.sendResponseHeaders(404, -1) else {
                    val bytes = file.readBytes()
                    val slow = exchange.requestURI.query == "slow"
                    // The full length is sent up front even when trickling, so clients know the
                    // real size from the start.
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    // A "slow" request goes out in 1024-byte pieces with a 300 ms pause after
                    // each, so a 3000-byte file takes three writes and about 900 ms; otherwise one
                    // piece holds the whole file.
                    for (part in bytes.asList().chunked(if (slow) 1024 else bytes.size)) {
                        exchange.responseBody.apply { write(part.toByteArray()); flush() }
                        if (slow) Thread.sleep(300)
                    }
                }
                exchange.close()
            }
            start()
        }

        /**
         * Builds the address of a served file on the port the server bound to.
         */
        fun url(name: String) = "http://127.0.0.1:${server.address.port}/$name"
    }
}
