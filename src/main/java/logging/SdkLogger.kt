/*
 * Writes debug and error lines under one fixed tag; error also logs the throwable's stack trace.
 */
package logging

import android.util.Log

object SdkLogger {
    private const val TAG = "SdkLogger"

    @JvmStatic
    fun debug(message: String) {
        Log.d(TAG, message)
    }

    @JvmStatic
    fun error(message: String, error: Throwable) {
        Log.e(TAG, message, error)
    }
}
