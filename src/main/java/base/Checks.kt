package base

object Checks {
    /** Throws IllegalArgumentException(message) when value is null or empty. */
    fun checkNotEmpty(value: String?, message: Any) {
        if (value.isNullOrEmpty()) {
            throw IllegalArgumentException(message.toString())
        }
    }
}
