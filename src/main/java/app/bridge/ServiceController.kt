/*
 * Exposes its context's logger and events and the settings it was built with; checkOnWorkerThread
 * throws IllegalStateException when called on the main looper's thread.
 */
package app.bridge

class ServiceController(@JvmField val context: AppContext, private val settings: Settings) {
    fun checkOnWorkerThread() {
        if (ThreadUtils.isMainThread()) {
            throw IllegalStateException("Call expected from worker thread")
        }
    }

    fun ensureInitialized() {
        AppContext.checkInitialized(context)
    }

    fun prefs(): Settings = settings

    fun logger(): Logger = context.logger

    fun events(): EventLogger = context.events()
}
