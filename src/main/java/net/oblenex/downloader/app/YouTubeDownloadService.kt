package net.oblenex.downloader.app

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.antonkarpenko.ffmpegkit.FFmpegKit
import com.antonkarpenko.ffmpegkit.FFmpegSession
import com.antonkarpenko.ffmpegkit.ReturnCode

import java.io.File
import java.util.concurrent.ConcurrentHashMap

class YouTubeDownloadService : Service() {

    // Concurrent map to track active download IDs and start times.
    companion object {
        const val ACTION_CANCEL_DOWNLOAD = "net.oblenex.downloader.app.ACTION_CANCEL_DOWNLOAD"
        /**
         * These maps are static and keyed by download ID, so every start and cancel intent sees
         * the same state.
         */
        private val activeDownloads = ConcurrentHashMap<String, Long>()

        private val activeSessions = ConcurrentHashMap<String, FFmpegSession>()
        private val activeFilePaths = ConcurrentHashMap<String, String>()
    }

    private var notificationManager: NotificationManager? = null
    private val channelId = "youtube_download_channel"

    /**
     * Broadcasts a progress update using LocalBroadcastManager.
     */
    internal fun broadcastProgress(id: String, progress: Double, status: String, bytes: Long? = null, speedBps: Double? = null) {
        val intent = Intent("net.oblenex.downloader.app.DOWNLOAD_PROGRESS").apply {
            putExtra("id", id)
            putExtra("progress", progress)
            putExtra("status", status)
            if (bytes != null) {
                putExtra("bytes", bytes)
            }
            // A zero or missing speed is left out entirely, so receivers must handle the key being
            // absent.
            if (speedBps != null && speedBps > 0.0) {
                putExtra("speed_bps", speedBps)
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun createNotification(title: String, text: String, progress: Int = 0): Notification {
        return NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setProgress(100, progress, false)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = "YouTube Downloads"
            val descriptionText = "Status of active media downloads"
            val importance = NotificationManager.IMPORTANCE_LOW
            val channel = NotificationChannel(channelId, name, importance).apply {
                description = descriptionText
            }
            notificationManager?.createNotificationChannel(channel)
        }
    }
    private fun handleCancellation(id: String) {
        activeSessions[id]?.cancel()
        activeSessions.remove(id)
        activeDownloads.remove(id)

        // A download that already ended has no path left: it keeps its file and its last status.
        if (activeFilePaths.containsKey(id)) {
            broadcastProgress(id, 0.0, "canceled")
            // This call broadcasts "canceled" a second time. Receivers see it both with and without
            // the notification.
            updateNotification(1001, "Download Canceled", "Download was terminated", 0.0, true, id, "canceled")
        }

        // The partial output file is deleted so that a canceled download leaves nothing behind.
        activeFilePaths[id]?.let { path ->
            val file = File(path)
            if (file.exists()) file.delete()
            activeFilePaths.remove(id)
        }
        // The service stops only when no other download is still running.
        if (activeDownloads.isEmpty()) {
            stopForeground(true)
            stopSelf()
        }
    }

    private fun updateNotification(
        notificationId: Int,
        title: String,
        text: String,
        progress: Double,
        finished: Boolean = false,
        downloadId: String,
        status: String? = null
    ) {
        val builder = NotificationCompat.Builder(this, channelId)
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(
                if (finished) android.R.drawable.stat_sys_download_done
                else android.R.drawable.stat_sys_download
            )
            .setProgress(
                100,
                progress.toInt(),
                finished && progress == 0.0
            )
            .setOngoing(!finished)

        notificationManager?.notify(notificationId, builder.build())
        // Without an explicit status, "completed" is sent only when finished at 100 or more. Every
        // notification update therefore also sends a broadcast.
        broadcastProgress(downloadId, progress, status ?: if (finished && progress >= 100.0) "completed" else "downloading")
    }
    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(NotificationManager::class.java)
        createNotificationChannel()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Intents without an ID share the key "youtube", so only one such download can run at a
        // time.
        val downloadId = intent?.getStringExtra("id") ?: "youtube"

        if (intent?.action == ACTION_CANCEL_DOWNLOAD) {
            handleCancellation(downloadId)
            return START_NOT_STICKY
        }

        val url = intent?.getStringExtra("url") ?: return START_NOT_STICKY
        val audioUrl = intent.getStringExtra("audio_url")
        // Only the last path segment is kept, and ".", ".." or an empty name fall back to
        // "video.mp4". The canonical-path check below is a second guard on top of this.
        val fileName = intent.getStringExtra("file_name")
            ?.let { File(it).name }
            ?.takeIf { it.isNotEmpty() && it != "." && it != ".." }
            ?: "video.mp4"

        // Prevent starting the same download ID if it is already being processed.
        if (activeDownloads.containsKey(downloadId)) {
            Log.d("YouTubeDownload", "Download ID $downloadId is already active.")
            return START_NOT_STICKY
        }
        // The ID is claimed before any work starts, so a duplicate intent arriving now is rejected
        // at the check above.
        activeDownloads[downloadId] = System.currentTimeMillis()

        val notification = createNotification(fileName, "Preparing...")

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(1001, notification)
        }

        val mediaDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "VidMedia")
        if (!mediaDir.exists()) mediaDir.mkdirs()
        val outFile = File(mediaDir, fileName)
        // Resolving both paths catches names that would land outside VidMedia. In that case the ID
        // is released and the service stops if it was the only download.
        if (outFile.canonicalFile.parentFile != mediaDir.canonicalFile) {
            Log.e("YouTubeDownload", "Invalid file name for ID: $downloadId")
            activeDownloads.remove(downloadId)
            if (activeDownloads.isEmpty()) {
                stopForeground(true)
                stopSelf()
            }
            return START_NOT_STICKY
        }

        activeFilePaths[downloadId] = outFile.absolutePath

        // The user agent and reconnect flags are repeated before each -i because they apply only
        // to the input that follows.
        val userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36"

        // Command for merging separate streams or copying a single stream
        val command = if (audioUrl != null) {
            // Separate streams format
            arrayOf(
                "-user_agent", userAgent, "-reconnect", "1", "-reconnect_streamed", "1", "-reconnect_delay_max", "5", "-i", url,
                "-user_agent", userAgent, "-reconnect", "1", "-reconnect_streamed", "1", "-reconnect_delay_max", "5", "-i", audioUrl,
                "-c:v", "copy", "-c:a", "aac", "-map", "0:v:0", "-map", "1:a:0", outFile.absolutePath, "-y"
            )
        } else {
            // Single muxed format stream
            arrayOf(
                "-user_agent", userAgent, "-reconnect", "1", "-reconnect_streamed", "1", "-reconnect_delay_max", "5", "-i", url,
                "-c", "copy", outFile.absolutePath, "-y"
            )
        }
        // Retrieve metadata from the intent for progress calculation
        val durationMs = intent.getLongExtra("duration_ms", 0L)
        // A value of 0 means the size is unknown. Byte counts are then left out and the simulation
        // assumes 30 s.
        val sizeBytes = intent.getLongExtra("size_bytes", 0L)

        // Animation state variables persisting through the progress run loop
        var simulatedProgress = 0.0
        var hasRealProgress = false
        // Posting to the main looper makes the ticker run on the main thread, apart from FFmpeg's
        // callbacks.
        val uiHandler = Handler(Looper.getMainLooper())

        // Safe estimated speed (512 KB/s = 524,288 bytes/sec) used to compute requested speed_bps
        val estimatedSpeedBytesPerSec = 512 * 1024L
        
        // Increment per 500ms step, based on the estimated download time (30 seconds when the size is unknown).
        val expectedTimeToCompleteSeconds = if (sizeBytes > 0) sizeBytes.toDouble() / estimatedSpeedBytesPerSec.toDouble() else 30.0
        // With 10,485,760 bytes at the estimate the expected time is 20 s, which gives 100 × 0.5 /
        // 20 = 2.5% per tick. With an unknown size each tick adds about 1.67%, so the bar reaches
        // the 95% cap after about 57 ticks.
        val progressIncrementPerStep = 100.0 * (0.5 / expectedTimeToCompleteSeconds)

        val progressRunnable = object : Runnable {
            override fun run() {
                // The runnable reposts itself only while there is no real progress and the value
                // is below 95. Once capped, the ticker stops for good.
                if (!hasRealProgress && simulatedProgress < 95.0) {
                    simulatedProgress += progressIncrementPerStep
                    if (simulatedProgress > 95.0) {
                        simulatedProgress = 95.0
                    }

                    val simulatedBytes = if (sizeBytes > 0) {
                        (simulatedProgress / 100.0 * sizeBytes).toLong()
                    } else null

                    broadcastProgress(downloadId, simulatedProgress, "downloading", simulatedBytes, estimatedSpeedBytesPerSec.toDouble())
                    updateNotification(1001, fileName, "Downloading (${simulatedProgress.toInt()}%)...", simulatedProgress, false, downloadId)
                    
                    // Only continue while we haven't received a real statistics update
                    uiHandler.postDelayed(this, 500L)
                }
            }
        }

        // Start the background progress simulation ticker
        uiHandler.post(progressRunnable)

        val session = FFmpegKit.executeWithArgumentsAsync(command,
            { session ->
                // Stop simulation runnable; the flag also keeps a tick running now from posting again
                hasRealProgress = true
                uiHandler.removeCallbacks(progressRunnable)

                val returnCode = session.returnCode

                // Removed from active downloads map so new downloads can start
                activeDownloads.remove(downloadId)
                activeSessions.remove(downloadId)
                // A later cancel of an ended download leaves its file alone; a canceled one's path
                // is handled by handleCancellation.
                if (!ReturnCode.isCancel(returnCode)) activeFilePaths.remove(downloadId)

                if (ReturnCode.isSuccess(returnCode)) {
                    broadcastProgress(downloadId, 100.0, "completed", if (sizeBytes > 0) sizeBytes else null)

                    MediaScannerConnection.scanFile(this, arrayOf(outFile.absolutePath), null) { _, _ ->
                    }

                    // The finished notice has an id of its own, so removing the foreground
                    // notification 1001 below leaves it shown.
                    updateNotification(downloadId.hashCode(), fileName, "Download completed", 100.0, true, downloadId)
                } else if (ReturnCode.isCancel(returnCode)) {
                    Log.d("YouTubeDownload", "Canceled ID: $downloadId")
                }
                else {
                    Log.e("YouTubeDownload", "Failed ID: $downloadId. ReturnCode: $returnCode")

                    broadcastProgress(downloadId, simulatedProgress, "failed")
                    // The finished flag with progress 0 gives an indeterminate bar. The explicit
                    // status keeps the broadcast from reading "downloading".
                    updateNotification(downloadId.hashCode(), fileName, "Download failed", 0.0, true, downloadId, "failed")

                    if (outFile.exists()) outFile.delete()
                }

                if (activeDownloads.isEmpty()) {
                    stopForeground(true)
                    stopSelf()
                }
            },
            { _ ->
                // FFmpeg log output is not used.
            },
            { statistics ->
                if (durationMs > 0) {
                    // Calculate FFmpeg-generated progress percentage
                    val timeProgress = (statistics.time.toDouble() / durationMs) * 100

                    // Once we get a real progress update from FFmpeg, we cancel the artificial simulation loop
                    if (!hasRealProgress && timeProgress > 0) {
                        hasRealProgress = true
                        uiHandler.removeCallbacks(progressRunnable)
                    }

                    // Ensure it always tracks linearly smoothly and never regresses backwards
                    if (timeProgress > simulatedProgress && timeProgress < 100.0) {
                        simulatedProgress = timeProgress
                    }

                    // The statistics time can pass the given duration, so the value is clamped
                    // before it is shown.
                    val safeProgress = timeProgress.coerceIn(0.0, 100.0)

                    val downloadedBytes = if (sizeBytes > 0) {
                        (safeProgress / 100.0 * sizeBytes).toLong()
                    } else null

                    // The speed statistic is scaled by the 512 KiB/s estimate, so 2.0 reports
                    // 1,048,576 bytes/s. Without a known size no speed is sent.
                    val currentSpeed = if (statistics.speed > 0 && sizeBytes > 0) {
                        statistics.speed * estimatedSpeedBytesPerSec
                    } else null

                    broadcastProgress(downloadId, safeProgress, "downloading", downloadedBytes, currentSpeed)
                    updateNotification(1001, fileName, "Downloading (${safeProgress.toInt()}%)...", safeProgress, false, downloadId)
                }
            })
        activeSessions[downloadId] = session
        // If the system restarts the service it delivers a null intent. The missing URL then makes
        // it return at the url check without starting anything.
        return START_STICKY
    }
}
