/*
 * error writes the message at error level under the given tag.
 */
package logging

import android.util.Log

object CameraLog {
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
