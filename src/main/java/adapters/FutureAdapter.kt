package adapters

import futures.FutureCompleter
import java.util.concurrent.CompletableFuture

/** Makes a future that a resolver completes through the completer it is handed. */
object FutureAdapter {
    fun interface Resolver<T> {
        fun attachCompleter(completer: FutureCompleter<T>)
    }

    fun <T> getFuture(resolver: Resolver<T>): CompletableFuture<T> {
        val completer = FutureCompleter<T>()
        resolver.attachCompleter(completer)
        return completer.future
    }
}
