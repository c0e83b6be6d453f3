package backends

import transport.EventPayload

/** Gives the payload as the backend wants it stored. */
interface BackendFactory {
    fun decorate(payload: EventPayload?): EventPayload
}
