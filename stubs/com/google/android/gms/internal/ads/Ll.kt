// Stands in for com.google.android.gms.internal.ads.Ll of the Google Mobile Ads SDK, the sink of
// signal events: it keeps each event name and its params.
package com.google.android.gms.internal.ads

class Ll {
    val events = ArrayList<String>()
    val params = ArrayList<Map<String, String?>>()

    fun record(eventName: String, eventParams: Map<String, String?>) {
        events.add(eventName)
        params.add(eventParams)
    }
}
