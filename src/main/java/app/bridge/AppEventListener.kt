/*
 * Callback contract taking one logged event's app id, name and parameters.
 */
package app.bridge

import android.os.Bundle

interface AppEventListener {
    fun logEvent(appId: String?, eventName: String?, params: Bundle?)
}
