package util

import android.util.Pair
import com.google.android.gms.internal.ads.Ll

object SignalEventLogger {
    /** Hands the event name and the pairs as a map (first -> second) to the sink. */
    @JvmStatic
    fun log(sink: Ll, eventName: String, vararg params: Pair<String, String>?) {
        val map = LinkedHashMap<String, String?>()
        for (param in params) {
            map[param!!.first] = param.second
        }
        sink.record(eventName, map)
    }
}
