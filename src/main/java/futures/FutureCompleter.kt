package futures

import java.util.concurrent.CompletableFuture

/** Completes its future: with a value, an exception, or by cancelling it. */
class FutureCompleter<T> {
    val future = CompletableFuture<T>()

    fun set(value: T): Boolean = future.complete(value)

    fun setException(error: Throwable): Boolean = future.completeExceptionally(error)

    fun setCancelled(): Boolean = future.cancel(true)
}
