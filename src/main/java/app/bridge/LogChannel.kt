/*
 * Each call prints one line via Log.println at this channel's tag and level; the two-argument form
 * writes "message: value", as does logValue.
 */
package app.bridge

import android.util.Log

/** Writes to android.util.Log at one level. */
class LogChannel(private val tag: String, private val level: Int) {
    fun log(message: String) {
        Log.println(level, tag, message)
    }

    fun log(message: String, value: Any?) {
        Log.println(level, tag, "$message: $value")
    }

    fun logValue(message: String, value: Any?) {
        log(message, value)
    }
}
