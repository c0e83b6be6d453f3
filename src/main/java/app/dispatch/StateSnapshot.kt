package app.dispatch

/** A snapshot of some state, handed to an observer by TaskRunner kind 0. */
class StateSnapshot(val value: Any?)
