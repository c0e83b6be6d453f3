package scheduling

import transport.EventPayload
import transport.TransportContext

/** One step of dispatching an event, chosen by kind: 0 persists the payload. */
class DispatchJob(
    val dispatcher: EventDispatcher,
    val ctx: TransportContext,
    val payload: EventPayload,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> dispatcher.eventStore.persist(ctx, payload)
        }
    }
}
