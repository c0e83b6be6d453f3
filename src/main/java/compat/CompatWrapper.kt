/*
 * Each constructor fills only its own fields and sets the rest to null, so either session and
 * executor are non-null or editText is, never both; callers tell the two forms apart by checking
 * which side is null.
 */
package compat

import android.hardware.camera2.CameraCaptureSession
import android.widget.EditText
import camera.HandlerExecutor

/** Holds either a capture session with its executor or an EditText. */
class CompatWrapper {
    val session: CameraCaptureSession?
    val executor: HandlerExecutor?
    val editText: EditText?

    constructor(session: CameraCaptureSession, executor: HandlerExecutor) {
        this.session = session
        this.executor = executor
        editText = null
    }

    constructor(editText: EditText) {
        session = null
        executor = null
        this.editText = editText
    }
}
