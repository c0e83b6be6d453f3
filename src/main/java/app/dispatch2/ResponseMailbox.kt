package app.dispatch2

import java.io.Serializable

/** Keeps delivered responses by id and wakes the threads waiting on it. */
class ResponseMailbox {
    val responses = HashMap<Int, Serializable?>()

    fun deliver(id: Int, response: Serializable?) {
        synchronized(this) {
            responses[id] = response
            (this as Object).notifyAll()
        }
    }
}
