package delivery

/** Told the outcome of scheduling an event: null on success, else the error. */
interface CompletionSink {
    fun onComplete(error: Exception?)
}
