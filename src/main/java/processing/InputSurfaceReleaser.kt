package processing

import android.graphics.SurfaceTexture
import android.view.Surface

/** Releases an input texture and its surface and counts the processor's inputs down. */
class InputSurfaceReleaser(
    private val processor: TextureProcessor,
    private val surfaceTexture: SurfaceTexture,
    private val surface: Surface
) : Runnable {
    override fun run() {
        surfaceTexture.release()
        surface.release()
        processor.inputSurfaceCount--
    }
}
