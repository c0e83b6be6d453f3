package app.bridge

import java.util.concurrent.Executors

/** Runs posted tasks in order on its own worker thread. */
class Scheduler {
    private val worker = Executors.newSingleThreadExecutor { task ->
        Thread(task, "scheduler").apply { isDaemon = true }
    }

    fun post(task: Runnable) {
        worker.execute(task)
    }
}
