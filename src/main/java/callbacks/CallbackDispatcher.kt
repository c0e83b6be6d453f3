package callbacks

import processing.OutputSurface
import processing.TextureProcessor

/** Runs one processor callback chosen by kind. */
class CallbackDispatcher(
    val kind: Int,
    val processor: TextureProcessor,
    val output: OutputSurface
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                // The output is closed: forget it and its surface's render target.
                processor.outputSurfaces.remove(output)
                processor.renderer.surfaceTargets.remove(output.surface)
            }
        }
    }
}
