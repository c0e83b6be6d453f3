package app.dispatch

object FailureResults {
    fun failure(code: String, message: String?, details: Any?) = ErrorReporter.report(code, message, details)
}
