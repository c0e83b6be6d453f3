package camera

import android.os.Handler
import java.util.concurrent.Executor

/** Runs each command by posting it to the handler. */
class HandlerExecutor(private val handler: Handler?) : Executor {
    override fun execute(command: Runnable) {
        handler!!.post(command)
    }
}
