package transport

/** The process-wide upload runtime, set by the caller with setInstance. */
class UploadRuntime(val uploader: Uploader) {
    companion object {
        @Volatile
        private var current: UploadRuntime? = null

        /** The runtime set last; IllegalStateException before any was set. */
        fun getInstance(): UploadRuntime = current ?: throw IllegalStateException("UploadRuntime is not set")

        fun setInstance(runtime: UploadRuntime?) {
            current = runtime
        }
    }
}
