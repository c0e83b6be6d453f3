// Stands in for com.google.android.gms.internal.ads.cx of the Google Mobile Ads SDK, a callback
// with a success (l) and a failure (s) method.
package com.google.android.gms.internal.ads

interface cx {
    fun l(result: Any?)

    fun s(result: Throwable)
}
