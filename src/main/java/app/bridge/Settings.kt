package app.bridge

/** Session and consent values of one AppContext, kept in memory. */
class Settings {
    @JvmField
    val sessionTimeout = Pref(1_800_000L)

    @JvmField
    val lastActivityTime = Pref(0L)

    @JvmField
    val sessionId = Pref(0L)

    @JvmField
    val sessionStartPending = Pref(false)

    @JvmField
    val referrer = Pref<String?>(null)

    @JvmField
    val consentTimestamp = Pref(0L)

    fun isSessionTimedOut(now: Long): Boolean = now - lastActivityTime.get() > sessionTimeout.get()
}
