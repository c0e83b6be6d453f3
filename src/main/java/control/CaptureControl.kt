package control

/** Capture control whose session configuration has a version. */
class CaptureControl(private val version: Long) {
    fun currentVersion(): Long = version
}
