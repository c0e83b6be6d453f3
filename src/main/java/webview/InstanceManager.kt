package webview

import java.util.Collections
import java.util.IdentityHashMap

/** The native instances Dart knows of; the caller adds them to [instances]. */
class InstanceManager {
    val instances: MutableSet<Any> = Collections.newSetFromMap(IdentityHashMap())

    fun containsInstance(instance: Any): Boolean = instances.contains(instance)
}
