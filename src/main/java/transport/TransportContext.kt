package transport

import priority.UploadPriority

/** Which backend an event goes to, and at what priority. */
class TransportContext(val backendName: String, val priority: UploadPriority) {
    fun withPriority(priority: UploadPriority): TransportContext = TransportContext(backendName, priority)
}
