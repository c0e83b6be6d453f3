/*
 * Adds its one flag to FlagRegistry.flags on first access.
 */
package app.bridge

object FeatureFlags {
    @JvmField
    val notifySessionTracker = CachedFlag("notify_session_tracker", true, true, null)

    init {
        FlagRegistry.flags.add(notifySessionTracker)
    }
}
