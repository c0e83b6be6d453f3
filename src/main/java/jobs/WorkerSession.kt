package jobs

/** The session a worker is bound to; implemented by the caller. */
interface WorkerSession {
    fun isActive(): Boolean
}
