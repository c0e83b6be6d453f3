package calls

/** A call whose result is awaited; implemented by the caller. */
interface PendingCall {
    fun call(): Any?
}
