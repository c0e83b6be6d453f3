/*
 * Drives ChannelTask and TaskRunner against real collaborators under Robolectric; the integer kind
 * passed to each picks the behaviour under test. The tests cover app initialization and deletion,
 * transport event scheduling and upload, WebView and JavaScript-channel callbacks to Dart, replies
 * to a Dart result or event sink, camera use-case release, and capture and device callbacks. Each
 * test builds its collaborators, calls run() synchronously, then inspects the futures, sinks,
 * lists or stores the task touched. FirebaseCore.instances and UploadRuntime are static, so the
 * tests that use them reuse names on purpose or reset them in finally.
 */
package app.channel

import android.hardware.camera2.*
import android.net.http.*
import android.os.Message
import android.webkit.*
import app.dispatch.DartRecorder
import app.dispatch.PluginCallHandler
import app.dispatch.TaskRunner
import app.dispatch2.CallbackTask
import backend.TransportBackend
import backends.BackendFactory
import camera.*
import capture.CameraId
import completion.CompletionSignal
import delivery.CompletionSink
import device.CameraErrorListener
import io.flutter.plugin.common.*
import java.lang.reflect.Proxy
import java.util.concurrent.*
import java.util.concurrent.TimeUnit.SECONDS
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import priority.UploadPriority
import scheduling.EventDispatcher
import storage.SqlEventStore
import tasks.TaskCompletion
import transport.*
import uploads.*
import webview.*

@RunWith(RobolectricTestRunner::class)
class ChannelTaskTest {
    // The Robolectric application, shared as the Android Context for FirebaseCore, SqlEventStore
    // and the WebView.
    private val context = RuntimeEnvironment.getApplication()

    // Waits up to five seconds and returns the exception the task stored, unwrapped from
    // ExecutionException; a future that succeeds or stays pending makes assertThrows fail the test
    // instead.
    private fun failure(future: Future<*>) = assertThrows(ExecutionException::class.java) { future.get(5, SECONDS) }.cause!!

    @Test
    fun firebaseAppIsInitializedAndDeleted() {
        // Runs ChannelTask kind 0 for one app name, key and app id; the other request fields are
        // fixed, and "auth.example" is the value the assertions below find recorded under the app
        // name.
        fun initialize(name: String, apiKey: String?, appId: String?) = TaskCompletion().also {
            ChannelTask(FirebaseCore(context), WebViewRequest(apiKey, appId, null, null, null, null, "p", "auth.example"), name, it, 0).run()
        }.task
        // A valid request completes with an InitializeResponse carrying the app name and the key
        // it was given.
        val response = initialize("chApp", "key", "1:app").get(5, SECONDS) as InitializeResponse
        assertEquals("chApp" to "key", response.name to response.options.apiKey)
        // The static registry keyed by app name now holds "auth.example", which is what makes a
        // second use of "chApp" fail below.
        assertEquals("auth.example", FirebaseCore.instances["chApp"])
        // A null key and an empty app id each fail with their own message, so an empty string
        // counts as missing just as null does.
        assertEquals("ApiKey must be set.", failure(initialize("chNoKey", null, "1:app")).message)
        assertEquals("ApplicationId must be set.", failure(initialize("chNoId", "key", "")).message)
        // Reusing "chApp" while it is still registered fails with IllegalStateException rather
        // than replacing it.
        assertTrue(failure(initialize("chApp", "key", "1:app")) is IllegalStateException)

        // TaskRunner kind 15 deletes the app by name and completes the signal's future with null
        // on success.
        fun delete(name: String) = CompletionSignal<Any?>().also { TaskRunner(15, name, it).run() }.future
        assertEquals(null, delete("chApp").get(5, SECONDS))
        // The first delete removed the name, so a second delete of it fails with
        // IllegalStateException.
        assertTrue(failure(delete("chApp")) is IllegalStateException)
    }

    @Test
    fun transportEventIsStoredAndUploaded() {
        val sent = ArrayList<EventPayload>()
        // One object serves as both the backend that records sent batches and the factory that
        // decorates payloads, so the upload assertion can see that decoration ran before sending.
        val backend = object : TransportBackend, BackendFactory {
            override fun send(events: List<EventPayload>) { sent += events }
            override fun decorate(payload: EventPayload?) = EventPayload(payload!!.name, payload.data + "+decorated")
        }
        val store = SqlEventStore(context)
        // Only the "cct" backend is registered, so any other backend name is unknown to the
        // dispatcher.
        val dispatcher = EventDispatcher(mapOf("cct" to backend), store)
        val ctx = TransportContext("cct", UploadPriority.DEFAULT)
        val outcomes = ArrayList<Exception?>()
        val sink = object : CompletionSink { override fun onComplete(error: Exception?) { outcomes += error } }
        // ChannelTask kind 1 stores an "open" event for the given context and reports to the sink,
        // where a null error means success.
        fun schedule(to: TransportContext) = ChannelTask(dispatcher, to, sink, EventPayload("open", "{}"), 1).run()
        schedule(ctx)
        schedule(TransportContext("none", UploadPriority.DEFAULT))
        assertEquals(null, outcomes[0])
        // The unknown "none" backend is reported to the sink as IllegalArgumentException instead
        // of being thrown from run().
        assertTrue(outcomes[1] is IllegalArgumentException)

        // The upload path uses UploadRuntime's static instance, so it is installed here and
        // cleared in finally so it does not reach other tests.
        UploadRuntime.setInstance(UploadRuntime(Uploader(store, mapOf("cct" to backend))))
        try {
            // TaskRunner kind 6 runs an upload for ctx and counts the latch down; a returned count
            // of 0 means the job signalled that it finished.
            fun upload() = CountDownLatch(1).also { TaskRunner(6, UploadScheduler(UploadFactory(ctx)), it).run() }.count
            assertEquals(0L, upload())
            // The stored event reached the backend once, with "+decorated" appended by the
            // factory, and the store no longer holds it.
            assertEquals(listOf("open" to "{}+decorated"), sent.map { it.name to it.data })
            assertEquals(0, store.loadBatch(ctx).size)
            // Dropping the events table makes every later read or write of events fail with an SQL
            // error.
            store.writableDatabase.execSQL("DROP TABLE events")
            // Even with the table gone the upload still counts the latch down, so a failing store
            // does not leave a waiter hanging.
            assertEquals(0L, upload())
            schedule(ctx)
            // Scheduling into the broken store reports the SQLException through the sink as the
            // third outcome rather than throwing.
            assertTrue(outcomes[2] is android.database.SQLException)
        } finally {
            UploadRuntime.setInstance(null)
        }
    }

    @Test
    fun webViewCallbacksReachDartOnlyForManagedInstances() {
        val manager = InstanceManager()
        val messenger = BinaryMessenger()
        // The WebView client and the JavaScript channel send through the same instance manager and
        // messenger, so adding both to manager.instances below switches delivery on for both at
        // once.
        val instance = WebViewInstance(WebViewHost(MessageHost(manager, messenger)))
        val jsChannel = JsChannel(JsChannelApi(ApiRegistrar(manager, messenger)))
        val view = WebView(context)
        // A dynamic proxy implements WebResourceRequest with every method returning null.
        val request = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebResourceRequest::class.java)) { _, _, _ -> null } as WebResourceRequest
        val error = object : WebResourceError() { override fun getErrorCode() = -2; override fun getDescription() = "" }
        // Each callback name pairs with the two Android arguments passed to it; its list position
        // plus 2 is its ChannelTask kind in sendAll, so onFormResubmission runs as kind 2 and
        // onReceivedHttpError as kind 5, and reordering this list changes which kind tests which
        // callback.
        val callbacks = listOf(
            "onFormResubmission" to listOf(Message.obtain(), Message.obtain()),
            "onReceivedSslError" to listOf(SslErrorHandler(), SslError(SslError.SSL_UNTRUSTED, SslCertificate("a", "b", "c", "d"))),
            "onReceivedRequestError" to listOf(request, error),
            "onReceivedHttpError" to listOf(request, WebResourceResponse("text/html", "utf-8", null))
        )
        val received = HashMap<String, Any?>()
        // One Dart-side handler per pigeon channel records the last message it received, keyed by
        // the short callback name.
        for (name in callbacks.map { "WebViewClient." + it.first } + "JavaScriptChannel.postMessage") {
            messenger.setDartMessageHandler("dev.flutter.pigeon.webview_flutter_android.$name") { message, _ -> received[name] = message }
        }
        fun sendAll() {
            callbacks.forEachIndexed { index, (_, args) -> ChannelTask(instance, view, args[0], args[1], index + 2).run() }
            // TaskRunner kind 18 posts "hello" through the JavaScript channel.
            TaskRunner(18, jsChannel, "hello").run()
        }
        sendAll()
        // Before registration the manager knows neither object, so no callback reaches Dart at
        // all.
        assertTrue(received.isEmpty())
        manager.instances.addAll(listOf(instance, jsChannel))
        sendAll()
        // Each Dart message is the client instance, then the WebView, then the callback's own
        // arguments in order.
        for ((name, args) in callbacks) assertEquals(listOf(instance, view) + args, received["WebViewClient.$name"])
        assertEquals(listOf(jsChannel, "hello"), received["JavaScriptChannel.postMessage"])
    }

    @Test
    fun ffmpegKitRepliesReachResultAndSink() {
        val got = ArrayList<Any?>()
        val dart = DartRecorder(got)
        // ChannelTask with a code, message and details delivers them as one error reply.
        ChannelTask(dart, "INVALID_SESSION", "Session not found", 7L).run()
        // Kind 22 sends 0 as a success reply and kind 21 sends "event" to the event sink; the
        // recorder keeps arrival order, so the expected list also checks the order.
        TaskRunner(22, dart, 0).run()
        TaskRunner(21, dart, "event").run()
        assertEquals(listOf(listOf("INVALID_SESSION", "Session not found", 7L), 0, "event"), got)
    }

    @Test
    fun cameraUseCaseIsReleased() {
        val id = CameraId("0")
        val session = CameraSession()
        // The id is added to both the open-camera set and the fallback set, so the final check
        // shows kind 7 removes it from each.
        session.openCameras += id
        session.fallbackCases += id
        var released: List<Any?>? = null
        val callback = object : CameraCallback {
            override fun onSuccess(results: List<Any?>) { released = results }
            override fun onFailure(cause: Throwable) = throw AssertionError(cause)
        }
        // Kind 7 releases the use case for the id and reports the id with the handler's "surface"
        // value on success; any failure fails the test through the callback.
        ChannelTask(session, id, PluginCallHandler("surface"), callback, 7).run()
        assertEquals(listOf(id, "surface"), released)
        // Adding the two sets together checks both are empty in one comparison.
        assertEquals(emptySet<CameraId>(), session.fallbackCases + session.openCameras)
    }

    @Test
    fun captureAndDeviceCallbacksReachTheirMethods() {
        val calls = ArrayList<String>()
        val capture = object : CameraCaptureSession.CaptureCallback() {
            override fun onCaptureCompleted(session: CameraCaptureSession?, request: CaptureRequest?, result: TotalCaptureResult?) { calls += "completed" }
            override fun onCaptureProgressed(session: CameraCaptureSession?, request: CaptureRequest?, partial: CaptureResult?) { calls += "progressed" }
            override fun onCaptureFailed(session: CameraCaptureSession?, request: CaptureRequest?, failure: CaptureFailure?) { calls += "failed" }
            override fun onCaptureSequenceAborted(session: CameraCaptureSession?, sequenceId: Int) { calls += "aborted $sequenceId" }
        }
        val device = object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {}
            override fun onDisconnected(camera: CameraDevice) {}
            override fun onError(camera: CameraDevice?, error: Int) { calls += "error $error" }
        }
        val holder = CaptureHolder(capture)
        // ChannelTask kinds 8, 9 and 10 map in that order to completed, progressed and failed, and
        // the null session, request and result pass straight through.
        for (kind in 8..10) ChannelTask(holder, null, null, null, kind).run()
        // CallbackTask kind 4 passes 5 as the sequence id to onCaptureSequenceAborted.
        CallbackTask(holder, 5, null, 4).run()
        // Kind 5 passes the error code through CameraErrorListener to the device callback's
        // onError with a null camera; ERROR_CAMERA_DEVICE is 4 in the Android API, hence "error
        // 4".
        CallbackTask(CameraErrorListener(device), CameraDevice.StateCallback.ERROR_CAMERA_DEVICE, null, 5).run()
        assertEquals(listOf("completed", "progressed", "failed", "aborted 5", "error 4"), calls)
    }
}
