/*
 * Downloads one update file as a foreground service and reports on it by local broadcast.
 * onStartCommand reads the url, optional hash, size and file name from the intent, shows a
 * low-priority notification and goes foreground, then a new thread streams the download into the
 * cache's updates folder while feeding a SHA-256 digest. Every read sends a downloading broadcast;
 * the end sends completed with the file path or failed with a reason, and the service stops
 * itself.
 */
package net.oblenex.downloader.app

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

class AppUpdateDownloadService : Service() {

    private val channelId = "app_update_channel"

    /**
     * Broadcasts an update progress using LocalBroadcastManager, as MainActivity's
     * otaProgressReceiver reads it.
     */
    private fun broadcastProgress(progress: Double, status: String, extra: String? = null) {
        // Receivers match on this action; extra carries the file path or the failure reason.
        val intent = Intent("net.oblenex.downloader.app.OTA_PROGRESS").apply {
            putExtra("progress", progress)
            putExtra("status", status)
            if (extra != null) {
                putExtra("extra", extra)
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Without a url nothing starts, and START_NOT_STICKY means the system will not recreate
        // the service.
        val url = intent?.getStringExtra("url") ?: return START_NOT_STICKY
        // A null hash skips the hash check; a given one is compared ignoring case.
        val hash = intent.getStringExtra("hash")
        // -1 means the size is unknown.
        val size = intent.getLongExtra("size", -1L)
        // Only the last path segment is kept.
        val fileName = File(intent.getStringExtra("file_name") ?: "update.apk").name

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, "App Updates", NotificationManager.IMPORTANCE_LOW)
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(this, channelId)
            .setContentTitle(fileName)
            .setContentText("Downloading update...")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
        // From API 29 the data-sync foreground type is passed explicitly; 1002 is the notification
        // id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(1002, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(1002, notification)
        }

        // The "updates" cache folder is covered by the FileProvider paths, so installApk can share it.
        val updateDir = File(cacheDir, "updates")
        if (!updateDir.exists()) updateDir.mkdirs()
        val outFile = File(updateDir, fileName)

        Thread {
            // failure is null on success, otherwise the reason text that the failed broadcast
            // carries.
            val failure = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                // Without a known size the Content-Length is used; without either, progress stays 0.
                val total = if (size > 0) size else connection.contentLengthLong
                val digest = MessageDigest.getInstance("SHA-256")
                var count = 0L
                connection.inputStream.use { input ->
                    outFile.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            output.write(buffer, 0, n)
                            digest.update(buffer, 0, n)
                            count += n
                            // Example: total 2,000,000 and count 500,000 give 25.0; one broadcast
                            // goes out per read.
                            broadcastProgress(if (total > 0) count * 100.0 / total else 0.0, "downloading")
                        }
                    }
                }
                connection.disconnect()
                // Each digest byte becomes two lowercase hex digits, 64 characters in all for
                // SHA-256.
                val actualHash = digest.digest().joinToString("") { "%02x".format(it) }
                when {
                    // Size is checked only when it was given; expecting 1000 and reading 998 fails
                    // here before the hash is compared.
                    size >= 0 && count != size -> "Size mismatch: expected $size bytes, got $count"
                    hash != null && !hash.equals(actualHash, ignoreCase = true) -> "Hash mismatch: expected $hash, got $actualHash"
                    else -> null
                }
            } catch (e: Exception) {
                // Any exception, such as a failed connection or write, ends the download; toString
                // stands in when the message is null.
                e.message ?: e.toString()
            }

            if (failure == null) {
                broadcastProgress(100.0, "completed", outFile.absolutePath)
            } else {
                // A failed file is deleted so that nothing half-checked can be installed.
                if (outFile.exists()) outFile.delete()
                broadcastProgress(0.0, "failed", failure)
            }
            // The notification is removed and the service stopped on success and failure alike.
            stopForeground(true)
            stopSelf()
        }.start()

        return START_NOT_STICKY
    }
}
