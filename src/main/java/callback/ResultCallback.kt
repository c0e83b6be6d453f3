/*
 * Callback interface handing over one result of any type, possibly null.
 */
package callback

interface ResultCallback {
    fun onResult(result: Any?)
}
