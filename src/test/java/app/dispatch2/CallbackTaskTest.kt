/*
 * Checks three CallbackTask targets, where the trailing integer picks the behaviour: a response
 * sender storing replies by id, an activity-result registry, and a scroll listener. The registry
 * part also calls dispatchResult directly to show where a result goes: to a launched callback, to
 * the kept results when the entry has no callback, or nowhere for an unknown request code.
 */
package app.dispatch2

import activity.RegistryOwner
import android.app.Activity
import android.app.Instrumentation.ActivityResult
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import browser.ScrollListener
import callback.ResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import result.RegistryEntry

@RunWith(RobolectricTestRunner::class)
class CallbackTaskTest {
    @Test
    fun callbacksReachTheMailboxTheRegistryAndTheScrollListener() {
        val mailbox = ResponseMailbox()
        // Kind 0 stores "reply" in the mailbox under id 4.
        CallbackTask(ResponseSender(mailbox), 4, "reply", 0).run()
        assertEquals("reply", mailbox.responses[4])

        val results = mutableListOf<ActivityResult>()
        val registry = RegistryOwner()
        // Request code 1 maps to a launched key with a callback; code 2 maps to a key whose entry
        // has no callback but has a parsed pending result.
        registry.requestCodeToKey[1] = "launched"
        registry.keyToEntry["launched"] = RegistryEntry(object : ResultCallback { override fun onResult(result: Any?) { results += result as ActivityResult } })
        registry.launchedKeys += "launched"
        registry.requestCodeToKey[2] = "unregistered"
        registry.keyToEntry["unregistered"] = RegistryEntry(null)
        registry.parsedPendingResults["unregistered"] = "parsed"
        val data = Intent("data")
        assertTrue(registry.dispatchResult(1, Activity.RESULT_OK, data))
        // A second dispatch for code 1 still returns true, yet the callback gets only one result,
        // since the launch mark is used up by the first.
        assertTrue(registry.dispatchResult(1, Activity.RESULT_OK, data))
        // With no callback, the result is kept under its key and the parsed pending result is
        // removed.
        assertTrue(registry.dispatchResult(2, 7, data))
        // An unmapped request code returns false.
        assertFalse(registry.dispatchResult(3, Activity.RESULT_OK, data))
        assertEquals(Activity.RESULT_OK, results.single().resultCode)
        assertSame(data, results.single().resultData)
        assertEquals(7, (registry.keptResults["unregistered"] as ActivityResult).resultCode)
        assertFalse("unregistered" in registry.parsedPendingResults)

        // The key is marked launched again so the callback can receive the next result.
        registry.launchedKeys += "launched"
        val failure = IntentSender.SendIntentException()
        // Kind 2 reports a failed IntentSender launch as RESULT_CANCELED with the exception in the
        // SEND_INTENT_EXCEPTION extra.
        CallbackTask(registry, 1, failure, 2).run()
        assertEquals(Activity.RESULT_CANCELED, results[1].resultCode)
        assertSame(failure, results[1].resultData.getSerializableExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"))

        val extras = Bundle()
        var scrolled: Pair<Int, Bundle?>? = null
        val listener = object : ScrollListener {
            override fun onGreatestScrollPercentageIncreased(percentage: Int, extras: Bundle?) { scrolled = percentage to extras }
        }
        // Kind 3 forwards the percentage and the extras unchanged.
        CallbackTask(listener, 40, extras, 3).run()
        assertEquals(40 to extras, scrolled)
    }
}
