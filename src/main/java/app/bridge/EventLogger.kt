/*
 * Both collections are synchronized wrappers, so each add or put takes a lock, but iterating them
 * needs a synchronized block on the collection itself.
 */
package app.bridge

import android.os.Bundle
import java.util.Collections

/** Keeps logged events in order and user properties by name, in memory. */
class EventLogger {
    class Event(val time: Long, val params: Bundle?, val origin: String, val name: String?)

    val loggedEvents: MutableList<Event> = Collections.synchronizedList(ArrayList())
    val userProperties: MutableMap<String, Any?> = Collections.synchronizedMap(LinkedHashMap())

    fun logEvent(time: Long, params: Bundle?, origin: String, name: String?) {
        loggedEvents.add(Event(time, params, origin, name))
    }

    /**
     * Only the latest value per name is kept; time and origin are dropped.
     */
    fun setUserProperty(time: Long, value: Any?, origin: String, name: String) {
        userProperties[name] = value
    }
}
