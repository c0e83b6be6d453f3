package app.channel

import android.content.Context

/** The core plugin: its context, and the auth domain recorded per app name. */
class FirebaseCore(val context: Context) {
    companion object {
        // App name (null for the default app) -> auth domain.
        val instances: MutableMap<String?, String> = HashMap()
    }
}
