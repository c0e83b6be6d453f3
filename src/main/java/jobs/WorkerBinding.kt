package jobs

/** Binds a worker to its target, a [WorkerSession]. */
class WorkerBinding(val target: Any?)
