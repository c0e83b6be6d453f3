package future

import futures.CameraUseCase

object CaptureParams {
    /** A use case already completed with value. */
    fun wrap(value: Any?): CameraUseCase {
        val useCase = CameraUseCase()
        useCase.complete(value)
        return useCase
    }
}
