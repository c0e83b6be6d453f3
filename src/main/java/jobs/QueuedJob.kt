package jobs

/** A job waiting for a worker; onAssigned runs once the worker is set. */
class QueuedJob(val task: Runnable, val onAssigned: Runnable) {
    var worker: JobWorker? = null
}
