package tasks

import java.util.concurrent.CompletableFuture

/** Completes its task with a result or an exception. */
class TaskCompletion {
    val task = CompletableFuture<Any?>()

    fun complete(result: Any?) {
        task.complete(result)
    }

    fun fail(error: Exception) {
        task.completeExceptionally(error)
    }
}
