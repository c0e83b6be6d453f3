package capture

/** A worker registered with its registry on creation, and active until disposed. */
class Worker(val registry: Registry) {
    @Volatile
    var released = false
        private set

    init {
        synchronized(registry.lock) {
            registry.registered.add(this)
            registry.active.add(this)
        }
    }

    fun release() {
        released = true
    }

    class Registry {
        val lock = Any()
        val active = LinkedHashSet<Worker>()
        internal val registered = ArrayList<Worker>()

        /** The workers in registration order. */
        fun workers(): List<Worker> = registered
    }
}
