/*
 * Tracks web-view signal setup with an attempt counter and an initialized flag;
 * retryInitialization reruns the initializer given at construction.
 */
package signals

import com.google.android.gms.internal.ads.Ll
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SignalCollector(val eventSink: Ll, private val initializer: Runnable) {
    val attemptCount = AtomicInteger()
    val initialized = AtomicBoolean()

    fun retryInitialization() {
        initializer.run()
    }
}
