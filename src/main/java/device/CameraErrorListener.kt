package device

import android.hardware.camera2.CameraDevice

/** Holds the state callback that camera errors go to. */
class CameraErrorListener(val stateCallback: CameraDevice.StateCallback)
