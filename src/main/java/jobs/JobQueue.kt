package jobs

import java.util.concurrent.Executor

/** Jobs waiting and running, and the workers by key; dispatch runs a job's task on the executor. */
class JobQueue(private val executor: Executor) {
    val running = LinkedHashSet<QueuedJob>()
    val pending = ArrayList<QueuedJob>()
    val workersByKey = HashMap<Any?, JobWorker>()

    fun dispatch(job: QueuedJob) {
        executor.execute(job.task)
    }
}
