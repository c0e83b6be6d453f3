package result

import android.app.Instrumentation
import android.content.Intent
import app.dispatch2.CallbackTask
import outcome.DispatchResult

/**
 * Activity results by key: a maps request codes to keys, e keys to their entries, f keeps results
 * that found no callback, g_3 holds parsed pending results and d the launched keys.
 */
abstract class ActivityResultRegistry {
    val a = HashMap<Int, String>()
    val e = HashMap<String, RegistryEntry>()
    val f = HashMap<String, Any?>()
    val g_3 = HashMap<String, Any?>()
    val d = ArrayList<String>()

    /** Delivers the result for requestCode as CallbackTask kind 1 does; false when the code has no key. */
    fun a(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (a[requestCode] == null) {
            return false
        }
        val result = Instrumentation.ActivityResult(resultCode, data)
        CallbackTask(this, requestCode, DispatchResult(result), 1).run()
        return true
    }
}
