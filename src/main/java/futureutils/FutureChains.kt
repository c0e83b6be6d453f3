package futureutils

import futures.FutureCompleter
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

object FutureChains {
    /**
     * Copies the future's outcome into the completer on the executor; with cancel, cancelling the
     * completer's future cancels the future too.
     */
    fun <T> propagate(
        cancel: Boolean,
        future: CompletableFuture<out T>,
        completer: FutureCompleter<T>,
        executor: Executor
    ) {
        future.whenCompleteAsync({ value, error ->
            when (error) {
                null -> completer.set(value)
                is CancellationException -> completer.setCancelled()
                else -> completer.setException(error)
            }
        }, executor)
        if (cancel) {
            completer.future.whenComplete { _, _ ->
                if (completer.future.isCancelled) {
                    future.cancel(true)
                }
            }
        }
    }
}
