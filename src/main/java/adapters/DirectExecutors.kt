package adapters

import executor.CaptureExecutor
import support.ThreadPools

/** An executor that runs each task at once on the calling thread. */
object DirectExecutors {
    fun get(): CaptureExecutor = ThreadPools.direct()
}
