package transport

import backend.TransportBackend
import storage.SqlEventStore

/** Sends the stored events of a backend to it. */
class Uploader(private val store: SqlEventStore, private val backends: Map<String, TransportBackend>) {
    /**
     * Sends the stored batch of ctx's backend and removes it, in one transaction; nothing happens
     * for an unknown backend or an empty batch. A store failure surfaces as SQLException.
     */
    fun upload(ctx: TransportContext, attempt: Int) {
        val backend = backends[ctx.backendName] ?: return
        store.execute {
            val batch = store.loadBatch(ctx)
            if (batch.isNotEmpty()) {
                backend.send(batch)
                store.removeBatch(ctx)
            }
        }
    }
}
