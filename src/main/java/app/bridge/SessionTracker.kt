/*
 * Counts new sessions with an atomic counter incremented once per onNewSession call.
 */
package app.bridge

import java.util.concurrent.atomic.AtomicInteger

class SessionTracker {
    val newSessions = AtomicInteger()

    fun onNewSession() {
        newSessions.incrementAndGet()
    }
}
