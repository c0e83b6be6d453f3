package app.dispatch

/** A single state value, handed to an observer by TaskRunner kind 2. */
class StateValue(val value: Any?)
