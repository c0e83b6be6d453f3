package support

import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

object TaskAwaiter {
    /** Waits for task; returns its result or throws the cause of its failure. */
    fun <T> await(task: Future<T>): T {
        try {
            return task.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
}
