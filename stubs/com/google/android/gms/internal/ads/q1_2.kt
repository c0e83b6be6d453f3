// Stands in for a typeface receiver of the Google Mobile Ads SDK (com.google.android.gms.internal.ads):
// b keeps the typeface it gets.
package com.google.android.gms.internal.ads

import android.graphics.Typeface

class q1_2 {
    var typeface: Typeface? = null
        private set

    fun b(typeface: Typeface) {
        this.typeface = typeface
    }
}
