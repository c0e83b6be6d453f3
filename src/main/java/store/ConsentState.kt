package store

/** Consent loading state. Only a ReadyState carries a meaningful version. */
sealed class ConsentState(val version: Int)

object InitialState : ConsentState(0)

class PendingState : ConsentState(0)

class ReadyState(version: Int) : ConsentState(version)

class ErrorState : ConsentState(0)
