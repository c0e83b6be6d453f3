package functions

/** Takes events; implemented by the caller. */
interface EventConsumer<T> {
    fun accept(event: T)
}
