package startup

/** What a started camera reports back. */
class CameraStartResult(
    val textureId: Long,
    val width: Double,
    val height: Double,
    val currentTorchState: Int,
    val numberOfCameras: Int
)
