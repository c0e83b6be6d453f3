/*
 * Connects the Flutter UI to native Android features through named channels: a utils method
 * channel scans media and opens files, an updater channel reports version info and starts
 * background APK downloads and installs, and a YouTube channel extracts metadata through embedded
 * Python and starts or cancels downloads in a service. Progress flows the other way: local
 * broadcasts carrying the two progress actions are caught by two receivers, turned into maps and
 * pushed through event sinks that exist only while Dart is listening. configureFlutterEngine
 * starts Python once and registers every channel and receiver. onDestroy unregisters the
 * receivers.
 */
package net.oblenex.downloader.app

import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel

class MainActivity : FlutterActivity() {
    /**
     * Set by onListen of the download progress event channel and cleared by onCancel. While it is
     * null, progressReceiver still runs, but its events are dropped by the safe call.
     */
    private var eventSink: EventChannel.EventSink? = null
    /**
     * Same lifecycle as eventSink, but for the OTA progress channel. OTA events arriving before
     * Dart listens are lost.
     */
    private var otaEventSink: EventChannel.EventSink? = null

    /**
     * Each name must match the channel name used on the Dart side exactly. Otherwise calls to that
     * channel get no handler and events are never delivered.
     */
    private val channelYoutube = "net.oblenex.downloader.app/youtube"
    private val channelProgress = "net.oblenex.downloader.app/youtube_progress"
    private val channelUpdater = "net.oblenex.downloader.app/updater"
    private val channelUpdaterProgress = "net.oblenex.downloader.app/updater_progress"
    private val channelUtils = "net.oblenex.downloader.app/utils"

    /**
     * Every channel handler and broadcast receiver is wired here. Because each handler closes over
     * this activity, they act on the current activity instance.
     */
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // Initialize Chaquopy
        if (!Python.isStarted()) {
            // Chaquopy may only be started once per process. The isStarted guard keeps a second
            // engine configuration, such as after activity recreation, from calling start again.
            Python.start(AndroidPlatform(this))
        }

        // Method Channel for Utils
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelUtils).setMethodCallHandler {
            call, result ->
            when (call.method) {
                "scanFile" -> {
                    val path = call.argument<String>("path")
                    if (path != null) {
                        // The scan runs asynchronously and its callback does nothing. Dart is
                        // answered on the next statement, before the file is actually indexed.
                        android.media.MediaScannerConnection.scanFile(
                            this,
                            arrayOf(path),
                            null
                        ) { _, uri ->
                           // Callback fires when scan is done
                        }
                        result.success(null)
                    } else {
                        result.error("INVALID_PATH", "Path is null", null)
                    }
                }
                "openFile" -> {
                    val path = call.argument<String>("path")
                    val mimeType = call.argument<String>("mimeType")
                    
                    if (path != null) {
                        try {
                            val file = java.io.File(path)
                            if (!file.exists()) {
                                result.error("FILE_NOT_FOUND", "File does not exist: $path", null)
                                // This exits only the handler lambda after replying, so the call
                                // still gets exactly one reply.
                                return@setMethodCallHandler
                            }
                            
                            // Throws if the file lies outside the paths configured for the
                            // provider with authority packageName.provider. The catch below
                            // reports that as OPEN_FAILED.
                            val uri = androidx.core.content.FileProvider.getUriForFile(
                                this,
                                "${packageName}.provider",
                                file
                            )
                            
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                setDataAndType(uri, mimeType ?: "video/*")
                                // The read grant lets the receiving app open the content URI.
                                // NEW_TASK lets the viewer start in its own task.
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            
                            // If no installed app handles the data and type, this throws
                            // ActivityNotFoundException, which becomes OPEN_FAILED.
                            startActivity(intent)
                            result.success(null)
                        } catch (e: Exception) {
                            result.error("OPEN_FAILED", e.message, null)
                        }
                    } else {
                        result.error("INVALID_PATH", "Path is null", null)
                    }
                }
                else -> result.notImplemented()
            }
        }

        // Event Channel for Progress
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, channelProgress).setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    // Only one listener is kept. A new onListen replaces the previous sink.
                    eventSink = events
                }

                override fun onCancel(arguments: Any?) {
                    eventSink = null
                }
            }
        )

        // Register BroadcastReceiver for YouTube progress
        val filter = android.content.IntentFilter("net.oblenex.downloader.app.DOWNLOAD_PROGRESS")
        // The receiver is registered for the download progress action with the local broadcast
        // manager, so only broadcasts sent inside this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, filter)

        // Event Channel for OTA Progress
        EventChannel(flutterEngine.dartExecutor.binaryMessenger, channelUpdaterProgress).setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    otaEventSink = events
                }

                override fun onCancel(arguments: Any?) {
                    otaEventSink = null
                }
            }
        )

        // Same registration pattern for OTA progress. It is undone in onDestroy.
        val otaFilter = android.content.IntentFilter("net.oblenex.downloader.app.OTA_PROGRESS")
        LocalBroadcastManager.getInstance(this).registerReceiver(otaProgressReceiver, otaFilter)

        // Method Channel for OTA Background Updater
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelUpdater).setMethodCallHandler { call, result ->
            android.util.Log.d("OTA_UPDATE", "Method called from Flutter: ${call.method}")
            when (call.method) {
                "getVersionCode" -> {
                    try {
                        val packageInfo = packageManager.getPackageInfo(packageName, 0)
                        // longVersionCode exists from API 28 (P). Older devices widen the int
                        // versionCode, so Dart receives a Long in both branches.
                        val longVersionCode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                            packageInfo.longVersionCode
                        } else {
                            packageInfo.versionCode.toLong()
                        }
                        android.util.Log.d("OTA_UPDATE", "Returning getVersionCode: $longVersionCode")
                        result.success(longVersionCode)
                    } catch (e: Exception) {
                        android.util.Log.e("OTA_UPDATE", "Failed to get version code", e)
                        result.error("VERSION_INFO_ERROR", e.message, null)
                    }
                }
                "getVersionName" -> {
                    try {
                        val packageInfo = packageManager.getPackageInfo(packageName, 0)
                        android.util.Log.d("OTA_UPDATE", "Returning getVersionName: ${packageInfo.versionName}")
                        result.success(packageInfo.versionName)
                    } catch (e: Exception) {
                        android.util.Log.e("OTA_UPDATE", "Failed to get version name", e)
                        result.error("VERSION_INFO_ERROR", e.message, null)
                    }
                }
                "startBackgroundUpdate" -> {
                    val url = call.argument<String>("url")
                    val hash = call.argument<String>("hash")
                    // size is read as an Int and widened. If it is absent, -1L is passed as the
                    // size extra.
                    val size = call.argument<Int>("size")?.toLong() ?: -1L
                    val fileName = call.argument<String>("fileName")
                    
                    // Only url and fileName are required. hash is forwarded only when present, so
                    // the service sees no hash extra when Dart omits it.
                    if (url != null && fileName != null) {
                        android.util.Log.d("OTA_UPDATE", "Starting background update service. URL: $url")
                        val serviceIntent = Intent(this, AppUpdateDownloadService::class.java).apply {
                            putExtra("url", url)
                            if (hash != null) {
                                putExtra("hash", hash)
                            }
                            putExtra("size", size)
                            putExtra("file_name", fileName)
                        }
                        // From API 26 a background-capable service must be started with
                        // startForegroundService, and Android then expects it to call
                        // startForeground promptly.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent)
                        } else {
                            startService(serviceIntent)
                        }
                        // true only confirms that the service start was requested. Download
                        // outcome arrives later through the OTA progress events.
                        result.success(true)
                    } else {
                        android.util.Log.e("OTA_UPDATE", "Missing arguments for startBackgroundUpdate")
                        result.error("INVALID_ARGS", "Missing arguments", null)
                    }
                }
                "installApk" -> {
                    val filePath = call.argument<String>("filePath")
                    if (filePath != null) {
                        try {
                            android.util.Log.d("OTA_UPDATE", "Launching intent to install APK at $filePath")
                            val file = java.io.File(filePath)
                            // Same provider rule as openFile. Unlike openFile, there is no
                            // existence check here, so any failure surfaces through the catch as
                            // INSTALL_FAILED.
                            val uri = androidx.core.content.FileProvider.getUriForFile(
                                this,
                                "${packageName}.provider",
                                file
                            )
                            val intent = Intent(Intent.ACTION_VIEW).apply {
                                // This MIME type routes the intent to the system package
                                // installer. The read grant lets that installer read the APK
                                // through the content URI.
                                setDataAndType(uri, "application/vnd.android.package-archive")
                                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            }
                            startActivity(intent)
                            result.success(true)
                        } catch (e: Exception) {
                            android.util.Log.e("OTA_UPDATE", "Failed to install APK", e)
                            result.error("INSTALL_FAILED", e.message, null)
                        }
                    } else {
                        android.util.Log.e("OTA_UPDATE", "Missing filePath for installApk")
                        result.error("INVALID_ARGS", "Missing arguments", null)
                    }
                }
                else -> {
                    android.util.Log.w("OTA_UPDATE", "Method not implemented: ${call.method}")
                    result.notImplemented()
                }
            }
        }

        // Method Channel for YouTube
        MethodChannel(flutterEngine.dartExecutor.binaryMessenger, channelYoutube).setMethodCallHandler {
            call, result ->
            when (call.method) {
                "extractYoutube" -> {
                    val url = call.argument<String>("url")
                    if (url != null) {
                        // The reply is not sent here. extractYoutubeInfo answers later from its
                        // worker thread via the UI thread.
                        extractYoutubeInfo(url, this, result)
                    } else {
                        result.error("INVALID_URL", "URL is null", null)
                    }
                }
                "startDownload" -> {
                    val url = call.argument<String>("url")
                    val audioUrl = call.argument<String>("audio_url")
                    val fileName = call.argument<String>("file_name")
                    val id = call.argument<String>("id")

                    val duration = call.argument<String>("duration")
                    // size_bytes may arrive as a number or a numeric string. For example, 52428800
                    // or "52428800" both give 52428800L, while "abc", null or any other type gives
                    // 0L.
                    val sizeBytes = when (val sb = call.argument<Any>("size_bytes")) {
                        is Number -> sb.toLong()
                        is String -> sb.toLongOrNull() ?: 0L
                        else -> 0L
                    }

                    if (url != null && fileName != null && id != null) {
                        var durationMs = 0L
                        if (duration != null) {
                            // Duration arrives as whole seconds
                            val seconds = duration.toLongOrNull()
                            if (seconds != null) {
                                durationMs = seconds * 1000
                            }
                        }

                        val serviceIntent = Intent(this, YouTubeDownloadService::class.java).apply {
                            putExtra("url", url)
                            if (audioUrl != null) {
                                putExtra("audio_url", audioUrl)
                            }
                            putExtra("file_name", fileName)
                            putExtra("id", id)
                            putExtra("duration_ms", durationMs)
                            putExtra("size_bytes", sizeBytes)
                        }
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(serviceIntent)
                        } else {
                            startService(serviceIntent)
                        }
                        result.success(null)
                    } else {
                        result.error("INVALID_ARGS", "Missing arguments", null)
                    }
                }
                "cancelDownload" -> {
                    val id = call.argument<String>("id")
                    if (id != null) {
                        val serviceIntent = Intent(this, YouTubeDownloadService::class.java).apply {
                            // The cancel action plus the id tells the service which download to
                            // stop. This is sent with plain startService, not the foreground
                            // variant used for starting.
                            action = YouTubeDownloadService.ACTION_CANCEL_DOWNLOAD
                            putExtra("id", id)
                        }
                        startService(serviceIntent)
                        result.success(null)
                    } else {
                        result.error("INVALID_ID", "Download ID is null", null)
                    }
                }
                else -> result.notImplemented()
            }
        }
    }

    /**
     * Initialized when the activity is constructed, so the object already exists when
     * configureFlutterEngine registers it.
     */
    private val progressReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            val id = intent?.getStringExtra("id") ?: ""
            val progress = try {
                // The sender may store progress as any Number type (Int, Float, Double). Reading
                // it as a Serializable and converting handles all of them. For example, an Int 42
                // becomes 42.0. Any other value falls back to getDoubleExtra, and then to 0.0.
                val p = intent?.getSerializableExtra("progress")
                if (p is Number) p.toDouble() else intent?.getDoubleExtra("progress", 0.0) ?: 0.0
            } catch (e: Exception) {
                intent?.getDoubleExtra("progress", 0.0) ?: 0.0
            }
            val status = intent?.getStringExtra("status") ?: "downloading"
            // A missing or negative byte count becomes null, and a missing or non-positive speed
            // becomes null. Dart therefore sees null rather than -1 for unknown values.
            val bytes = intent?.getLongExtra("bytes", -1L)?.takeIf { it >= 0L }
            val speedBps = intent?.getDoubleExtra("speed_bps", -1.0)?.takeIf { it > 0 }

            // All five keys are always present. bytes and speed_bps may be null, and id is an
            // empty string when the broadcast carried none.
            eventSink?.success(mapOf(
                "id" to id,
                "progress" to progress,
                "status" to status,
                "bytes" to bytes,
                "speed_bps" to speedBps
            ))
        }
    }

    private val otaProgressReceiver = object : android.content.BroadcastReceiver() {
        override fun onReceive(context: android.content.Context?, intent: Intent?) {
            // getDoubleExtra returns the 0.0 default both when progress is absent and when it was
            // stored as a non-double type. That case is indistinguishable from real zero progress.
            val progress = intent?.getDoubleExtra("progress", 0.0) ?: 0.0
            val status = intent?.getStringExtra("status") ?: "unknown"
            val extra = intent?.getStringExtra("extra")
            android.util.Log.d("OTA_UPDATE", "OTA Progress: $progress, Status: $status, Extra: $extra")
            // The map holds non-null values only, so extra is added only when present. Dart
            // receives two or three keys.
            val data = mutableMapOf<String, Any>("progress" to progress, "status" to status)
            extra?.let { data["extra"] = it }
            otaEventSink?.success(data)
        }
    }

    override fun onDestroy() {
        // Both receivers were registered in configureFlutterEngine. Unregistering them keeps the
        // local broadcast manager from holding this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(otaProgressReceiver)
        super.onDestroy()
    }

    /**
     * Calls extract_info in the Python module youtube_extractor on a new thread, so the slow
     * extraction does not block the main thread. The Python return value is converted to a string
     * with toString. Both the success and failure replies are posted back to the UI thread,
     * because MethodChannel results must be delivered on the platform main thread.
     */
    private fun extractYoutubeInfo(url: String, activity: MainActivity, result: MethodChannel.Result) {
        Thread {
            try {
                val py = Python.getInstance()
                val module = py.getModule("youtube_extractor")
                val jsonResult = module.callAttr("extract_info", url).toString()
                activity.runOnUiThread {
                    result.success(jsonResult)
                }
            } catch (e: Exception) {
                activity.runOnUiThread {
                    result.error("EXTRACTION_FAILED", e.message, null)
                }
            }
        }.start()
    }

    /**
     * replySuccess sends message as a success reply. A null result is ignored by the safe call.
     */
    companion object {
        @JvmStatic
        fun replySuccess(result: MethodChannel.Result?, message: String?) {
            result?.success(message)
        }
    }
}
