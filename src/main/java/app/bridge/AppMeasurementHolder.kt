/*
 * Wraps a context; scheduler() throws NullPointerException when that context is null.
 */
package app.bridge

class AppMeasurementHolder(@JvmField val context: AppContext?) {
    fun scheduler(): Scheduler = context!!.scheduler()
}
