/*
 * Gives three channels sharing the tag AppBridge; isLoggable asks Log whether that tag is enabled
 * at a level.
 */
package app.bridge

import android.util.Log

class Logger {
    private val tag = "AppBridge"

    @JvmField
    val verbose = LogChannel(tag, Log.VERBOSE)

    @JvmField
    val debug = LogChannel(tag, Log.DEBUG)

    @JvmField
    val error = LogChannel(tag, Log.ERROR)

    fun isLoggable(level: Int): Boolean = Log.isLoggable(tag, level)
}
