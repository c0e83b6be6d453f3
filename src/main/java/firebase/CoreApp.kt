package firebase

import android.content.Context

/** An initialized app, registered by name until it is deleted. */
class CoreApp private constructor(val name: String, val options: Options) {
    private var deleted = false

    /** Unregisters this app; IllegalStateException when it was already deleted. */
    fun delete() {
        synchronized(apps) {
            check(!deleted) { "App '$name' was deleted" }
            deleted = true
            apps.remove(name)
        }
    }

    companion object {
        private const val DEFAULT_APP_NAME = "[DEFAULT]"

        private val apps = HashMap<String, CoreApp>()

        /** Registers a new app under name ("[DEFAULT]" for null); IllegalStateException if taken. */
        fun initialize(context: Context, name: String?, options: Options): CoreApp {
            val appName = name ?: DEFAULT_APP_NAME
            synchronized(apps) {
                check(!apps.containsKey(appName)) { "App named '$appName' already exists" }
                val app = CoreApp(appName, options)
                apps[appName] = app
                return app
            }
        }

        /** The app registered under name; IllegalStateException if there is none. */
        fun getInstance(name: String): CoreApp {
            synchronized(apps) {
                return apps[name] ?: throw IllegalStateException("App named '$name' doesn't exist")
            }
        }
    }
}
