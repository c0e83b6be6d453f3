package activity

import android.os.Build
import androidx.fragment.app.N_2

object BaseComponentActivity {
    /** From API 33 the activity's OnBackInvokedDispatcher is handed to the back dispatcher. */
    @JvmStatic
    fun addObserverForBackInvoker(activity: N_2, dispatcher: BackDispatcher) {
        if (Build.VERSION.SDK_INT >= 33) {
            dispatcher.onBackInvokedDispatcher = activity.onBackInvokedDispatcher
        }
    }
}
