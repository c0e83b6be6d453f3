/*
 * Wraps a camera's string id; equality is by reference, not by id.
 */
package capture

class CameraId(val id: String)
