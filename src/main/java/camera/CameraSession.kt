package camera

import capture.CameraId
import futures.CameraUseCase

/** A capture session: the cameras it has open and its fallback cases. */
class CameraSession {
    val openCameras: MutableSet<CameraId?> = LinkedHashSet()
    val fallbackCases: MutableSet<CameraId?> = LinkedHashSet()

    /** Drops cameraId from the open cameras; the use case is completed with the id. */
    fun release(cameraId: CameraId?): CameraUseCase {
        openCameras.remove(cameraId)
        val released = CameraUseCase()
        released.complete(cameraId)
        return released
    }
}
