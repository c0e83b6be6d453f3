/*
 * Callbacks for a reason code, a session status code, and disposal with an error.
 */
package status

interface StatusCallback {
    fun onReason(reason: Int)

    fun onSessionStatus(status: Int)

    fun dispose(err: Throwable)
}
