package scheduling

import backend.TransportBackend
import persistence.EventStore
import java.util.logging.Logger

/** Hands events to the store of the backend registered under their context's name. */
class EventDispatcher(val backendRegistry: Map<String, TransportBackend>, val eventStore: EventStore) {
    companion object {
        val logger: Logger = Logger.getLogger(EventDispatcher::class.java.name)
    }
}
