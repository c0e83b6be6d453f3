package overlay

/** Overlay state; sendEvent hands each event to the listener given at construction. */
class OverlayTracker(private val listener: Listener) {
    var token: String? = null
    var pendingRequest: Any? = null
    var isOpen = false

    fun sendEvent(name: String, params: Map<String, String>) {
        listener.onEvent(name, params)
    }

    fun interface Listener {
        fun onEvent(name: String, params: Map<String, String>)
    }
}
