/*
 * Robolectric tests that WrapperAdapter, built around different objects, takes the matching role.
 * Content and compat wrappers expose what they wrap, web-view signal failures are recorded and
 * retried, and overlay events reach the tracker's listener. Dispose, enum-set creation, flow
 * collection and result handling each act on their target.
 */
package app.bridge

import android.content.ClipData
import android.content.ClipDescription
import android.hardware.camera2.impl.CameraCaptureSessionImpl
import android.hardware.camera2.impl.CameraDeviceImpl
import android.net.Uri
import android.view.ContentInfo
import android.widget.EditText
import camera.DeviceCompat28
import camera.SessionCompat28
import capture.Worker
import com.google.android.gms.internal.ads.Ll
import com.google.android.gms.internal.ads.O7
import com.google.android.gms.internal.ads.pu
import compat.CompatWrapper
import inputcontent.UriContentSource
import java.util.EnumSet
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import overlay.OverlayTracker
import parsing.ParseException
import signals.SignalCollector
import signals.WebViewInitResult
import store.FlowSignalSource

@RunWith(RobolectricTestRunner::class)
class WrapperRolesTest {
    @Test
    fun contentWrappersReadTheirSourceAndCompatWrappersHoldTheirObject() {
        val clip = ClipData.newPlainText("label", "text")
        val info = ContentInfo.Builder(clip, ContentInfo.SOURCE_CLIPBOARD).setFlags(ContentInfo.FLAG_CONVERT_TO_PLAIN_TEXT).build()
        val content = WrapperAdapter(info)
        // A flag of FLAG_CONVERT_TO_PLAIN_TEXT reads back as 1, and toString wraps the platform
        // ContentInfo's own string.
        assertEquals(listOf(clip, info, 1, ContentInfo.SOURCE_CLIPBOARD, "ContentInfoCompat{$info}"),
            listOf(content.getClip(), content.getContentInfo(), content.getFlags(), content.getSource(), content.toString()))
        val link = Uri.parse("content://media/1")
        val description = ClipDescription("label", arrayOf("image/png"))
        // The three-argument form yields a UriContentSource that holds its arguments as link,
        // description and extras, in that order.
        val source = WrapperAdapter(link, description, link).target as UriContentSource
        assertEquals(listOf(link, description, link), listOf(source.linkUri, source.clipDescription, source.extras))

        // Shadow.newInstanceOf builds the session and device without running their constructors,
        // so the compat wrappers can be checked for holding these exact instances.
        val session = Shadow.newInstanceOf(CameraCaptureSessionImpl::class.java)
        val device = Shadow.newInstanceOf(CameraDeviceImpl::class.java)
        val editText = EditText(RuntimeEnvironment.getApplication())
        assertSame(session, (WrapperAdapter(session, null).target as SessionCompat28).session)
        assertSame(device, (WrapperAdapter(device, null).target as DeviceCompat28).device)
        assertSame(editText, (WrapperAdapter(editText).target as CompatWrapper).editText)
    }

    @Test
    fun webViewFailuresRetryUnderLimitAndSuccessLogs() {
        var retries = 0
        val sink = Ll()
        val failing = WrapperAdapter(SignalCollector(sink) { retries++ }, 11)
        // Four failures each add a param map that carries the reason, the common keys and an
        // sgi_rn that counts 0 to 3.
        repeat(4) { failing.s(RuntimeException("no webview")) }
        val common = mapOf("se" to "query_g", "ad_format" to "BANNER", "rtype" to "6", "scar" to "true")
        assertEquals(mapOf("sgf_reason" to "no webview") + common + ("sgi_rn" to "0"), sink.params[0])
        assertEquals(listOf("0", "1", "2", "3"), sink.params.map { it["sgi_rn"] })
        // The initializer reran three times for four failures, and AdsRuntime logged all four
        // errors.
        assertEquals(listOf(3, 4), listOf(retries, ShadowLog.getLogsForTag("AdsRuntime").size))

        val collector = SignalCollector(sink) { retries++ }
        val adapter = WrapperAdapter(collector, 11)
        // A WebViewInitResult on a fresh collector logs sgs with sgi_rn 0 and sets initialized.
        adapter.l(WebViewInitResult())
        assertEquals(listOf("sgs", common + ("sgi_rn" to "0"), true), listOf(sink.events.last(), sink.params.last(), collector.initialized.get()))
        // A later failure still logs sgf but leaves retries at 3.
        adapter.s(RuntimeException("late"))
        assertEquals(listOf(3, "sgf"), listOf(retries, sink.events.last()))
    }

    @Test
    fun overlayEventsSendTheirEventsAndKeepToken() {
        val sent = ArrayList<Pair<String, Map<String, String>>>()
        val tracker = OverlayTracker { name, params -> sent.add(name to params) }
        val adapter = WrapperAdapter(tracker, 12)
        // Five of the six codes send events in this order, and the two failure codes pass their
        // own code as error; the token ends as "t8154", the last payload.
        for (code in listOf(8152, 8153, 8155, 8160, 8162, 8154)) adapter.onOverlayEvent(pu(code, "t$code"))
        assertEquals(listOf("onLMDOverlayOpened" to mapOf(), "onLMDOverlayClicked" to mapOf(), "onLMDOverlayClose" to mapOf(),
            "onLMDOverlayFailedToOpen" to mapOf("error" to "8160"), "onLMDOverlayFailedToOpen" to mapOf("error" to "8162")), sent)
        assertEquals("t8154", tracker.token)
        tracker.pendingRequest = Any()
        tracker.isOpen = true
        // 8157 with no payload clears the token and the pending request, marks the overlay closed,
        // and sends nothing.
        adapter.onOverlayEvent(pu(8157, null))
        assertEquals(listOf(null, null, false, 5), listOf(tracker.token, tracker.pendingRequest, tracker.isOpen, sent.size))
        // While O7.bb is true, the event leaves the token null; finally resets this shared value
        // for other tests.
        O7.bb.value = true
        try {
            adapter.onOverlayEvent(pu(8152, "ignored"))
            assertEquals(null, tracker.token)
        } finally {
            O7.bb.value = false
        }
    }

    /**
     * consentSet and anySet exist only for their generic return types, which the test reads by
     * reflection below.
     */
    private fun consentSet(): EnumSet<ConsentType>? = null

    private fun anySet(): EnumSet<*>? = null

    @Test
    fun disposeEnumSetFlowAndResult() {
        val registry = Worker.Registry()
        val workers = List(3) { Worker(registry) }
        // Disposing through workers[1] releases workers 0 and 1, but not 2, while the registry
        // keeps 0 and 2 active.
        WrapperAdapter(workers[1], 16).dispose(RuntimeException())
        assertEquals(listOf(true, true, false), workers.map { it.released })
        assertEquals(listOf(workers[0], workers[2]), registry.active.toList())

        @Suppress("UNCHECKED_CAST")
        val set = WrapperAdapter(javaClass.getDeclaredMethod("consentSet").genericReturnType, 10).createEnumSet() as EnumSet<ConsentType>
        assertEquals(EnumSet.allOf(ConsentType::class.java), EnumSet.complementOf(set))
        for (bad in listOf(String::class.java, javaClass.getDeclaredMethod("anySet").genericReturnType)) {
            // Both String and EnumSet<*> throw ParseException.
            assertThrows(ParseException::class.java) { WrapperAdapter(bad, 10).createEnumSet() }
        }

        val flow = flowOf(1, 2)
        val source = WrapperAdapter(FlowSignalSource(flow), 8)
        val seen = ArrayList<Any?>()
        runBlocking { source.collectWith { seen.add(it) } }
        // data is the very flow given, and collectWith hands the block 1 and then 2.
        assertEquals(listOf(flow, 1, 2), listOf(source.data) + seen)
        source.onResult(null)
        // onResult accepts null but throws ClassCastException for a String.
        assertThrows(ClassCastException::class.java) { source.onResult("done") }
    }
}
