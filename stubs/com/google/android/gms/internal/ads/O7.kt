// Stands in for com.google.android.gms.internal.ads.O7 of the Google Mobile Ads SDK, its table of
// flags: each flag holds its value (tests may change it).
package com.google.android.gms.internal.ads

object O7 {
    @JvmField
    val n9 = Flag(true)

    @JvmField
    val o9 = Flag(3)

    @JvmField
    val bb = Flag(false)

    class Flag(@JvmField var value: Any)
}
