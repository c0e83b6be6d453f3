package serial

import app.dispatch.TaskRunner
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs the runnables it gets one after another, in order, on the given executor. */
class SerialQueue(private val executor: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        queue.offer(TaskRunner(26, this, command))
        if (active == null) {
            scheduleNext()
        }
    }

    @Synchronized
    fun scheduleNext() {
        val next = queue.poll()
        active = next
        if (next != null) {
            executor.execute(next)
        }
    }
}
