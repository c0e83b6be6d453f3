package app.dispatch

import androidx.camera.core.impl.D_2

/** A D_2 whose a() sets e to the result it was given. */
class PluginCallHandler(val result: Any?) : D_2() {
    override fun a() {
        e = result
    }
}
