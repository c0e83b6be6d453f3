package app.dispatch

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor

/**
 * A request for a surface of the given resolution. provideSurface keeps the surface, the executor
 * and the releaser that the provider hands back.
 */
class PendingSurfaceRequest(val resolution: Size) {
    var surface: Surface? = null
    var executor: Executor? = null
    var releaser: Runnable? = null

    fun provideSurface(surface: Surface, executor: Executor, releaser: Runnable) {
        this.surface = surface
        this.executor = executor
        this.releaser = releaser
    }
}
