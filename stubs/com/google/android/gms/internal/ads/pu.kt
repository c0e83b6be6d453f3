// Stands in for com.google.android.gms.internal.ads.pu of the Google Mobile Ads SDK, an overlay
// event: a is its code, b its token.
package com.google.android.gms.internal.ads

class pu(@JvmField val a: Int, @JvmField val b: String?)
