package support

import executor.CaptureExecutor

object ThreadPools {
    private val DIRECT = object : CaptureExecutor {
        override fun execute(command: Runnable) {
            command.run()
        }
    }

    /** An executor that runs each command at once on the calling thread. */
    @JvmStatic
    fun direct(): CaptureExecutor = DIRECT
}
