/*
 * A volatile value cell: sets become visible to gets on any thread.
 */
package app.bridge

class Pref<T>(initial: T) {
    @Volatile
    private var value: T = initial

    fun get(): T = value

    fun set(newValue: T) {
        value = newValue
    }
}
