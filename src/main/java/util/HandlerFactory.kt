package util

import android.os.Build
import android.os.Handler
import android.os.Looper

object HandlerFactory {
    /** An async handler from API 28, a plain one before. */
    @JvmStatic
    fun create(looper: Looper): Handler {
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler.createAsync(looper)
        } else {
            Handler(looper)
        }
    }
}
