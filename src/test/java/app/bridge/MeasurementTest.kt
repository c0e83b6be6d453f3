/*
 * Robolectric tests of WrapperAdapter's measurement roles: consent strings and state transitions,
 * debounced TCF preference writes, event logging, session starts after idle gaps, and cached flags
 * refreshed by a fetch. Work the adapter queues runs on the AppContext scheduler, so the tests use
 * onWorker to run a block there and wait for it.
 */
package app.bridge

import android.os.Bundle
import android.os.Looper
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit.SECONDS
import java.util.concurrent.atomic.AtomicReference
import kotlin.system.measureTimeMillis
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import store.ErrorState
import store.InitialState
import store.PendingState
import store.ReadyState

@RunWith(RobolectricTestRunner::class)
class MeasurementTest {
    /**
     * Posts block to the scheduler, waits up to 10 seconds, then rethrows on the test thread
     * anything the block threw; with the default empty block the tests use it to wait until work
     * queued earlier has run.
     */
    private fun AppContext.onWorker(block: () -> Unit = {}) {
        val done = CountDownLatch(1)
        var error: Throwable? = null
        // finally counts down in every case, so a throwing block ends the wait at once instead of
        // timing out.
        scheduler().post { try { block() } catch (e: Throwable) { error = e } finally { done.countDown() } }
        assertTrue(done.await(10, SECONDS))
        error?.let { throw it }
    }

    @Test
    fun consentCodesSerializeAndParseBack() {
        val consent = WrapperAdapter(0)
        for ((type, code) in ConsentType.values().zip(listOf(30, -10, -30, -20))) consent.putConsentFromCode(type, code)
        // The codes serialize to "11230", and parsing that string yields an equal map, so the
        // string round-trips.
        assertEquals("11230", consent.toString())
        assertEquals(consent.target, WrapperAdapter.parseConsent("11230").target)
        for ((type, code) in ConsentType.values().zip(listOf(0, 99))) consent.putConsentFromCode(type, code)
        assertEquals("10-30", consent.toString())
        // Parsing "10x30" gives the same map the adapter holds after it writes "10-30".
        assertEquals(consent.target, WrapperAdapter.parseConsent("10x30").target)
        // A four-character string, one starting with "0", and an empty string each parse to an
        // empty map; the message names the failing input.
        for (bad in listOf("1123", "01230", "")) {
            assertEquals(bad, mapOf<Any, Any>(), WrapperAdapter.parseConsent(bad).target)
        }
    }

    @Test
    fun consentStateTakesOnlyAllowedTransitions() {
        val flow = WrapperAdapter(15)
        assertSame(InitialState, flow.state)
        // Each of these is accepted in turn: initial to pending, pending to ready version 2, then
        // ready 2 to ready 3.
        for (next in listOf(PendingState(), ReadyState(2), ReadyState(3))) {
            flow.setState(next)
            assertSame(next, flow.state)
        }
        val ready = flow.state
        val error = ErrorState()
        // Once in ReadyState(3), these are all ignored: an equal version, a lower version, an
        // error and a pending state.
        for (rejected in listOf(ReadyState(3), ReadyState(1), error, PendingState())) flow.setState(rejected)
        assertSame(ready, flow.state)
        val failed = WrapperAdapter(15)
        // From the initial state an error is taken, after which a ready state and a pending state
        // are both refused.
        for (next in listOf(error, ReadyState(9), PendingState())) failed.setState(next)
        assertSame(error, failed.state)
    }

    @Test
    fun tcfStringBurstRunsDebouncedTaskOnce() {
        var runs = 0
        val manager = AppContext("app", true).consentManager()
        manager.debouncer = Debouncer { runs++ }
        val listener = ConsentPrefsListener().apply { host = manager }
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("tcf", 0)
        prefs.registerOnSharedPreferenceChangeListener(listener)
        val looper = shadowOf(Looper.getMainLooper())
        val tcf = "IABTCF_TCString"
        // Writes go to the TCF key at 0, 100 and 200 ms of looper time and to another key at 300
        // ms, so the loop ends at 400 ms.
        listOf(tcf, tcf, tcf, "other").forEachIndexed { index, key ->
            prefs.edit().putString(key, "$index").commit()
            looper.idleFor(Duration.ofMillis(100))
        }
        // Nothing has run at 699 ms; one more millisecond, 700 ms in all, brings exactly one run
        // for the whole burst.
        looper.idleFor(Duration.ofMillis(299))
        assertEquals(0, runs)
        looper.idleFor(Duration.ofMillis(1))
        assertEquals(1, runs)
    }

    @Test
    fun logEventRunsOnSchedulerOrLogsMissingAppId() {
        val context = AppContext("app", true)
        val adapter = WrapperAdapter(AppMeasurementHolder(context), 2)
        val gate = CountDownLatch(1)
        // Blocks the scheduler until gate opens, so the purchase event stays queued and nothing is
        // logged yet.
        context.scheduler().post { gate.await() }
        val params = Bundle()
        adapter.logEvent("app", "purchase", params)
        assertTrue(context.events().loggedEvents.isEmpty())
        gate.countDown()
        // With an empty app id, no event gets logged, only an AppBridge line naming the event.
        adapter.logEvent("", "lost", null)
        context.onWorker()
        val event = context.events().loggedEvents.single()
        assertEquals(listOf("app", "purchase", params), listOf(event.origin, event.name, event.params))
        assertEquals("AppId not known when logging event: lost", ShadowLog.getLogsForTag("AppBridge").last().msg)
    }

    @Test
    fun timedOutResumeStartsSessionWithTimeoutFromSessionTask() {
        val context = AppContext("app", true)
        context.consentManager().getSettings().referrer.set("ref")
        val adapter = WrapperAdapter(context.serviceController(), 3)
        val events = context.events().loggedEvents
        // The first resume at 10,000,000 ms logs _s and _ssr, with _sid in seconds: 10,000,000 /
        // 1000 = 10,000.
        context.onWorker { adapter.onActivityResumed(10_000_000) }
        assertEquals(listOf("_s", "_ssr"), events.map { it.name })
        assertEquals(listOf(10_000L, "ref"), listOf(events[0].params!!.getLong("_sid"), events[1].params!!.getString("_ffr")))

        // Resumes at 10,060,000 and, after SessionTask runs with 60,000, at 10,120,000; each gap
        // is exactly 60,000 ms and neither adds an event.
        context.onWorker { adapter.onActivityResumed(10_060_000) }
        SessionTask(context.consentManager(), 60_000, 0).run()
        context.onWorker { adapter.onActivityResumed(10_120_000) }
        assertEquals(2, events.size)
        // This gap is 60,001 ms, one more than 60,000, so a new session starts: _sid becomes
        // 10,180 and newSessions reaches 2.
        context.onWorker { adapter.onActivityResumed(10_180_001) }
        assertEquals(listOf<Any>(10_180L, 2), listOf(context.events().userProperties["_sid"], context.sessionTracker().newSessions.get()))
        val before = System.currentTimeMillis() / 1000
        context.onWorker { adapter.checkForeground() }
        assertTrue(context.events().userProperties["_sid"] as Long >= before)
        assertThrows(IllegalStateException::class.java) { adapter.onActivityResumed(0) }

        // With AppBridge loggable at level 3, isLoggable is false for app id "app" and true for an
        // empty id.
        ShadowLog.setLoggable("AppBridge", 3)
        assertEquals(listOf(false, true), listOf(context, AppContext("", true)).map { WrapperAdapter(it, 4).isLoggable() })
    }

    @Test
    fun flagsResolveAndFetchRefreshesEveryFlag() {
        var asked = 0
        val flag = CachedFlag("test", "default", "legacy") { ++asked }
        FlagRegistry.flags.add(flag)
        val context = AppContext("app", true)
        try {
            assertEquals(listOf("remote", "default"), listOf(flag.resolve("remote"), flag.resolve(null)))
            CacheConfig.instance = CacheConfig()
            assertEquals("default", flag.resolve(null))
            val reference = AtomicReference<Any?>()
            // Holding reference's monitor lets wait release it; a return in under 9,000 of the
            // 10,000 ms means the wait did not end by timeout.
            synchronized(reference) {
                context.getServiceClient().fetchInto(reference)
                assertTrue(measureTimeMillis { (reference as Object).wait(10_000) } < 9_000)
            }
            assertEquals(listOf(false, 1), listOf(reference.get(), flag.resolve(null)))

            val timestamp = context.consentManager().getSettings().consentTimestamp
            timestamp.set(100)
            SessionTask(context.consentManager(), 42, 1).run()
            context.onWorker()
            assertEquals(listOf<Any>(42L, 2), listOf(timestamp.get(), flag.resolve(null)))
            var onWorker: Any? = null
            context.onWorker { onWorker = flag.resolve(null) }
            assertEquals(listOf(4, 3), listOf(onWorker, flag.cachedValue))
        } finally {
            // Restores the shared globals even when an assertion fails, so later tests see no
            // CacheConfig and no leftover flag.
            CacheConfig.instance = null
            FlagRegistry.flags.remove(flag)
        }
    }
}
