package processing

import android.graphics.SurfaceTexture
import android.os.Handler
import android.view.Surface
import java.util.concurrent.Executor

/**
 * Feeds camera frames to a GL renderer. Work runs on the GL handler's thread; each frame that
 * arrives on an input texture goes to the renderer.
 */
class TextureProcessor(val renderer: GlRenderer, val glHandler: Handler) :
    SurfaceTexture.OnFrameAvailableListener {
    val glExecutor: Executor = Executor { glHandler.post(it) }
    val outputSurfaces = LinkedHashMap<OutputSurface, Surface>()
    var inputSurfaceCount = 0

    override fun onFrameAvailable(surfaceTexture: SurfaceTexture) {
        renderer.render(surfaceTexture)
    }
}
