/*
 * Builds every part of one measurement context in its property initializers and hands each out
 * through an accessor or public field. The consent manager and service controller receive this
 * context plus the single Settings object, and the service client receives the consent manager, so
 * they all share one settings instance and one logger.
 */
package app.bridge

/**
 * One measurement context. It creates its parts once; `active` tells whether measurement is
 * enabled.
 */
class AppContext(appId: String?, private val active: Boolean) {
    @JvmField
    val appId: String? = appId

    @JvmField
    val logger = Logger()

    @JvmField
    val config = Config()

    @JvmField
    val valueStore = ValueStore()

    private val appInfo = AppInfo(appId)
    private val settings = Settings()
    private val scheduler = Scheduler()
    private val events = EventLogger()
    private val sessionTracker = SessionTracker()
    private val consentManager = ConsentManager(this, settings)
    private val serviceClient = ServiceClient(consentManager)
    private val serviceController = ServiceController(this, settings)

    fun isActive(): Boolean = active

    fun sessionTracker(): SessionTracker = sessionTracker

    fun getServiceClient(): ServiceClient = serviceClient

    fun getAppInfo(): AppInfo = appInfo

    fun events(): EventLogger = events

    fun scheduler(): Scheduler = scheduler

    fun consentManager(): ConsentManager = consentManager

    fun serviceController(): ServiceController = serviceController

    companion object {
        /**
         * Throws IllegalStateException only for null; any non-null object passes unchecked.
         */
        @JvmStatic
        fun checkInitialized(component: Any?) {
            if (component == null) {
                throw IllegalStateException("Component not created")
            }
        }
    }
}
