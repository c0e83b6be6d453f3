/*
 * A process-wide singleton whose error reporter writes each report to logcat under the AdsRuntime
 * tag, with the throwable attached.
 */
package runtime

import android.util.Log

class AdsRuntime {
    val errorReporter = ErrorReporter()

    class ErrorReporter {
        fun report(where: String, error: Throwable) {
            Log.e("AdsRuntime", where, error)
        }
    }

    companion object {
        @JvmField
        val instance = AdsRuntime()
    }
}
