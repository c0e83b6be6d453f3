/*
 * Holds one callback reference of any type, possibly null, unchanged.
 */
package camera

class CaptureHolder(val callback: Any?)
