/*
 * Pairs a capture session with an untyped, possibly null parameters object.
 */
package camera

import android.hardware.camera2.CameraCaptureSession

class SessionCompat28(val session: CameraCaptureSession, val params: Any?)
