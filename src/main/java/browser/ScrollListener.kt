package browser

import android.os.Bundle

/** Told when the greatest scroll percentage grows; implemented by the caller. */
interface ScrollListener {
    fun onGreatestScrollPercentageIncreased(percentage: Int, extras: Bundle?)
}
