package persistence

import transport.EventPayload
import transport.TransportContext

/** Keeps events per backend until they are sent. */
interface EventStore {
    fun persist(ctx: TransportContext, payload: EventPayload)

    fun loadBatch(ctx: TransportContext): List<EventPayload>

    fun removeBatch(ctx: TransportContext)
}
