package backend

import transport.EventPayload

/** Sends a batch of events to where they belong. */
interface TransportBackend {
    fun send(events: List<EventPayload>)
}
