package completion

import java.util.concurrent.CompletableFuture

/** Completes its future with a result or an exception. */
class CompletionSignal<T> {
    val future = CompletableFuture<T>()

    fun setResult(result: T) {
        future.complete(result)
    }

    fun setException(error: Exception) {
        future.completeExceptionally(error)
    }
}
