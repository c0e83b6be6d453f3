// Stand-in for the camera library's OpenGL renderer: keeps the renderer's state (initialized, its
// GL thread, the external texture id and the output surface targets) without drawing with GL.
package processing;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import java.util.HashMap;
import java.util.Map;

public class GlRenderer {
    /** The target of a surface that has no EGL output surface yet. */
    public static final Object NO_OUTPUT_SURFACE = new Object();

    public final Map<Surface, Object> surfaceTargets = new HashMap<>();
    public int textureId;
    private boolean initialized;
    private Thread glThread;

    /** Marks the renderer initialized, the calling thread being its GL thread. */
    public void init(int textureId) {
        checkInitialized(false);
        this.textureId = textureId;
        this.glThread = Thread.currentThread();
        this.initialized = true;
    }

    public void checkInitialized(boolean expected) {
        if (initialized != expected) {
            throw new IllegalStateException(
                    expected ? "GlRenderer is not initialized" : "GlRenderer is already initialized");
        }
    }

    public void checkGlThread() {
        if (glThread != Thread.currentThread()) {
            throw new IllegalStateException("Method call must be called on the GL thread.");
        }
    }

    /** Takes a frame that arrived on the input texture. */
    public void render(SurfaceTexture surfaceTexture) {
        checkInitialized(true);
        checkGlThread();
        surfaceTexture.updateTexImage();
    }
}
