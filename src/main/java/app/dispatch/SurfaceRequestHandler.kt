package app.dispatch

/** Receives surface requests; implemented by the caller. */
interface SurfaceRequestHandler {
    fun onSurfaceRequested(request: PendingSurfaceRequest)
}
