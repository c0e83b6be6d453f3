package app.dispatch

/** Something that can be released; implemented by the caller. */
interface Releasable {
    fun release()
}
