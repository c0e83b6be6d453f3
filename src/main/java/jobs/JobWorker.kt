package jobs

/** A worker that takes queued jobs: onAttach runs when it is assigned to one. */
class JobWorker(val onAttach: Runnable, val binding: WorkerBinding?, private val key: Any?) {
    fun key(): Any? = key
}
