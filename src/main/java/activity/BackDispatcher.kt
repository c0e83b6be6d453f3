package activity

import android.window.OnBackInvokedDispatcher

/** Dispatches back events; keeps the activity's OnBackInvokedDispatcher once it is handed one. */
class BackDispatcher {
    var onBackInvokedDispatcher: OnBackInvokedDispatcher? = null
}
