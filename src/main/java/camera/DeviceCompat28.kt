/*
 * Pairs a camera device with an untyped, possibly null parameters object.
 */
package camera

import android.hardware.camera2.CameraDevice

class DeviceCompat28(val device: CameraDevice, val params: Any?)
