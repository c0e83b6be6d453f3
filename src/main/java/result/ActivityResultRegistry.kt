package result

import android.app.Instrumentation
import android.content.Intent
import app.dispatch2.CallbackTask
import outcome.DispatchResult

/**
 * Activity results by key: request codes map to keys, keys to their entries; results that found no
 * callback are kept, beside the parsed pending results and the launched keys.
 */
abstract class ActivityResultRegistry {
    val requestCodeToKey = HashMap<Int, String>()
    val keyToEntry = HashMap<String, RegistryEntry>()
    val keptResults = HashMap<String, Any?>()
    val parsedPendingResults = HashMap<String, Any?>()
    val launchedKeys = ArrayList<String>()

    /** Delivers the result for requestCode as CallbackTask kind 1 does; false when the code has no key. */
    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCodeToKey[requestCode] == null) {
            return false
        }
        val result = Instrumentation.ActivityResult(resultCode, data)
        CallbackTask(this, requestCode, DispatchResult(result), 1).run()
        return true
    }
}
