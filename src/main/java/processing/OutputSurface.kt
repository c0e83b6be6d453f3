package processing

import android.view.Surface
import java.util.concurrent.Executor

/**
 * An output of the processor. A close may be requested before its listener is set; the request
 * is then remembered in closeRequested.
 */
class OutputSurface(val surface: Surface) {
    val lock = Any()
    var executor: Executor? = null
    var listener: Runnable? = null
    var closeRequested = false

    fun requestClose() {
        val executor: Executor?
        val listener: Runnable?
        synchronized(lock) {
            closeRequested = true
            executor = this.executor
            listener = this.listener
        }
        if (executor != null && listener != null) {
            executor.execute(listener)
        }
    }
}
