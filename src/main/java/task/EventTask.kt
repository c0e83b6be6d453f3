package task

import android.os.Bundle
import app.bridge.AppMeasurementHolder
import app.bridge.WrapperAdapter

/** Logs one app event into the context of the adapter's AppMeasurementHolder. */
class EventTask(
    val adapter: WrapperAdapter,
    val appId: String?,
    val eventName: String?,
    val params: Bundle?,
    val kind: Int,
) : Runnable {
    override fun run() {
        val holder = adapter.target as AppMeasurementHolder
        holder.context!!.events().logEvent(System.currentTimeMillis(), params, "app", eventName)
    }
}
