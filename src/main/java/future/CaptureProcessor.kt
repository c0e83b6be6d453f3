package future

import camera.CameraCallback
import executor.CaptureExecutor
import futures.CameraUseCase
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/**
 * Waits for a list of use cases. A failed one gives null in the results, or fails the whole when
 * allMustSucceed.
 */
class CaptureProcessor(
    private val useCases: List<CameraUseCase>,
    private val allMustSucceed: Boolean,
    private val executor: CaptureExecutor
) {
    /** Once all are done, calls callback on callbackExecutor with the results or the first cause. */
    fun process(callback: CameraCallback?, callbackExecutor: CaptureExecutor) {
        CompletableFuture.allOf(*useCases.toTypedArray()).whenCompleteAsync({ _, _ ->
            val results = ArrayList<Any?>()
            var failure: Throwable? = null
            for (useCase in useCases) {
                try {
                    results.add(useCase.get())
                } catch (e: ExecutionException) {
                    if (allMustSucceed) {
                        failure = e.cause ?: e
                        break
                    }
                    results.add(null)
                } catch (e: CancellationException) {
                    if (allMustSucceed) {
                        failure = e
                        break
                    }
                    results.add(null)
                }
            }
            callbackExecutor.execute {
                if (failure != null) {
                    callback?.onFailure(failure)
                } else {
                    callback?.onSuccess(results)
                }
            }
        }, executor)
    }
}
