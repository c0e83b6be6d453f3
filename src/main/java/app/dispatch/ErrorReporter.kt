package app.dispatch

object ErrorReporter {
    /** An error to report to Dart: its code, message and details. */
    class ChannelError(val code: String, message: String?, val details: Any?) : RuntimeException(message)

    /** Builds and returns the error. */
    fun report(code: String, message: String?, details: Any?): ChannelError = ChannelError(code, message, details)
}
