package camera

/** Told the results of a group of camera use cases, or why they failed. */
interface CameraCallback {
    fun onSuccess(results: List<Any?>)

    fun onFailure(cause: Throwable)
}
