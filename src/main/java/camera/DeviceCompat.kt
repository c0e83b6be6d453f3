/*
 * Pairs a camera device with the handler-backed executor given for it.
 */
package camera

import android.hardware.camera2.CameraDevice

class DeviceCompat(val device: CameraDevice, val executor: HandlerExecutor)
