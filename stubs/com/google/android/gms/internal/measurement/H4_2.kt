// Stands in for a measurement SDK internal (com.google.android.gms.internal.measurement) whose a()
// is called when a session times out; here it has nothing to do.
package com.google.android.gms.internal.measurement

object H4_2 {
    @JvmStatic
    fun a() {
    }
}
