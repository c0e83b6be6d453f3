package outcome

/** Carries a result to be dispatched. */
class DispatchResult(val value: Any?)
