/*
 * Holds one deferred callback as a Runnable so it can be handed to an executor and run later. A
 * constructor stores a kind code, a target and up to three arguments as untyped fields. run()
 * switches on kind, casts those fields back to the types that branch expects, and makes the call.
 * The calls are: initializing a Firebase app, scheduling a transport event, forwarding a
 * WebViewClient event over a Flutter message channel, passing a method-channel result to
 * FFmpegKitFlutterMethodResultHandler, releasing a camera use case, or relaying a camera capture
 * callback. The casts are the only link between constructor and branch, so arguments must sit in
 * the positions and types their kind reads, or run() throws ClassCastException.
 */
package app.channel

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.net.http.SslError
import android.os.Looper
import android.os.Message
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import app.dispatch.ErrorReporter
import app.dispatch.PluginCallHandler
import backend.TransportBackend
import backends.BackendFactory
import base.Checks
import camera.CameraCallback
import camera.CameraSession
import camera.CaptureHolder
import capture.CameraId
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import delivery.CompletionSink
import executor.CaptureExecutor
import firebase.CoreApp
import firebase.Options
import future.CaptureParams
import future.CaptureProcessor
import futures.CameraUseCase
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebasePlugin
import lists.WebViewMessages
import persistence.EventStore
import scheduling.DispatchJob
import scheduling.EventDispatcher
import storage.SqlEventStore
import support.TaskAwaiter
import support.ThreadPools
import tasks.TaskCompletion
import transport.EventPayload
import transport.TransportContext
import webview.ReplyCallback
import webview.ReplyCounter
import webview.WebViewInstance
import work.TaskRunnable
import java.util.Arrays

class ChannelTask : Runnable {
    // Selects which deferred callback this task delivers.
    @JvmField
    val kind: Int
    /**
     * Object the branch acts on: a FirebaseCore, EventDispatcher, WebViewInstance,
     * MethodChannel.Result, CameraSession or CaptureHolder, depending on kind. The three argument
     * fields below are positional, and their types also depend on kind.
     */
    @JvmField
    val target: Any?
    @JvmField
    val secondArg: Any?
    @JvmField
    val firstArg: Any?
    @JvmField
    val thirdArg: Any?

    constructor(result: MethodChannel.Result?, secondArg: String?, firstArg: String?, thirdArg: Any?) {
        // This overload always builds a kind 6 task. Each parameter fills the field of the same
        // name, so run() passes result, secondArg, firstArg and thirdArg on in the order given
        // here.
        this.kind = 6
        this.target = result
        this.secondArg = secondArg
        this.firstArg = firstArg
        this.thirdArg = thirdArg
    }

    /**
     * General overload: kind comes last and decides how run() reads the other four values. For
     * example, kind 8 expects a CaptureHolder, a CameraCaptureSession, a CaptureRequest and a
     * TotalCaptureResult.
     */
    constructor(target: Any?, firstArg: Any?, secondArg: Any?, thirdArg: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
    }

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 reads the request from firstArg, the app name from secondArg, the
                // completion from thirdArg and the FirebaseCore from target.
                val request = firstArg as WebViewRequest?
                val completion = thirdArg as TaskCompletion
                val core = target as FirebaseCore
                val options: Options
                val authDomain: String?
                try {
                    // A null request throws here from !!, and like a failed check it ends in
                    // completion.fail through the catch below, before any app is created.
                    val apiKey = request!!.apiKey
                    Checks.checkNotEmpty(apiKey, "ApiKey must be set.")
                    val appId = request.appId
                    Checks.checkNotEmpty(appId, "ApplicationId must be set.")
                    options = Options(
                        appId,
                        apiKey,
                        request.databaseUrl,
                        request.trackingId,
                        request.messagingSenderId,
                        request.storageBucket,
                        request.projectId
                    )
                    try {
                        Looper.prepare()
                    } catch (e: Exception) {
                        // The calling thread may already have a looper.
                    }
                    authDomain = request.authDomain
                } catch (e: Exception) {
                    // Returning here keeps the second try block from running while options and
                    // authDomain are unset.
                    completion.fail(e)
                    return
                }
                val appName = secondArg as String?
                try {
                    // The auth domain is stored under the app name only when the request supplied
                    // one.
                    if (authDomain != null) {
                        FirebaseCore.instances.put(appName, authDomain)
                    }
                    val app = CoreApp.initialize(core.context, appName, options)
                    val pending = TaskCompletion()
                    // The kind 4 TaskRunnable runs on the plugin's cached thread pool while this
                    // thread blocks in TaskAwaiter.await until pending completes. Its result is
                    // cast to InitializeResponse and completes the caller. An exception from
                    // initialization, the wait or the cast goes to completion.fail.
                    FlutterFirebasePlugin.cachedThreadPool.execute(TaskRunnable(core, app, pending, 4))
                    completion.complete(TaskAwaiter.await(pending.task) as InitializeResponse?)
                } catch (e: Exception) {
                    completion.fail(e)
                }
            }

            1 -> {
                // Kind 1 finds the backend registered under the context's backend name, decorates
                // the payload with it, and runs a DispatchJob for the event through the event
                // store.
                val transportContext = firstArg as TransportContext
                val backendName = transportContext.backendName
                val completionCallback = secondArg as CompletionSink
                val eventPayload = thirdArg as EventPayload?
                val dispatcher = target as EventDispatcher
                val logger = EventDispatcher.logger
                try {
                    val backend: TransportBackend? = dispatcher.backendRegistry.get(backendName)
                    // An unknown backend name is logged and reported to the sink as an
                    // IllegalArgumentException, and no job is created.
                    if (backend == null) {
                        val msg = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(msg)
                        completionCallback.onComplete(IllegalArgumentException(msg))
                    } else {
                        val decorated: EventPayload = (backend as BackendFactory).decorate(eventPayload)
                        val eventStore: EventStore = dispatcher.eventStore
                        val job = DispatchJob(dispatcher, transportContext, decorated, 0)
                        (eventStore as SqlEventStore).execute(job)
                        // Passing null to onComplete reports success. It is called only after
                        // execute returns, so an exception from execute reaches the sink through
                        // the catch instead.
                        completionCallback.onComplete(null)
                    }
                } catch (e: Exception) {
                    logger.warning("Error scheduling event " + e.message)
                    completionCallback.onComplete(e)
                }
            }

            2 -> {
                // Kinds 2 to 5 share one pattern. If the instance manager still holds the
                // WebViewInstance, the instance, the view and two callback arguments are sent over
                // a BasicMessageChannel whose name must match the handler on the Dart side.
                // Otherwise an error is reported and nothing is sent. Each branch passes
                // ReplyCallback a different number with a new ReplyCounter(2).
                val counter = ReplyCounter(2)
                val webViewInstance = target as WebViewInstance
                val webViewHost = webViewInstance.host
                val view = firstArg as WebView
                val msg = secondArg as Message
                val resendMsg = thirdArg as Message
                val messageHost = webViewHost.messageHost
                if (!messageHost.instanceManager.containsInstance(webViewInstance)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onFormResubmission` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = messageHost.messageCodec()
                    // A new channel object is built for each event. The reply arrives later in
                    // ReplyCallback, so run() returns without waiting for Dart.
                    BasicMessageChannel<Any?>(
                        messageHost.messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onFormResubmission",
                        codec
                    ).send(WebViewMessages.listOf(webViewInstance, view, msg, resendMsg), ReplyCallback(counter, 16))
                }
            }

            3 -> {
                val counter = ReplyCounter(2)
                val webViewInstance = target as WebViewInstance
                val webViewHost = webViewInstance.host
                val view = firstArg as WebView
                val handler = secondArg as SslErrorHandler
                val error = thirdArg as SslError
                val messageHost = webViewHost.messageHost
                if (!messageHost.instanceManager.containsInstance(webViewInstance)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedSslError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = messageHost.messageCodec()
                    BasicMessageChannel<Any?>(
                        messageHost.messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedSslError",
                        codec
                    ).send(WebViewMessages.listOf(webViewInstance, view, handler, error), ReplyCallback(counter, 17))
                }
            }

            4 -> {
                val counter = ReplyCounter(2)
                val webViewInstance = target as WebViewInstance
                val webViewHost = webViewInstance.host
                val view = firstArg as WebView
                // Kinds 4 and 5 differ only in thirdArg: a WebResourceError here, a
                // WebResourceResponse in kind 5. Each is sent under its own channel name.
                val request = secondArg as WebResourceRequest
                val error = thirdArg as WebResourceError
                val messageHost = webViewHost.messageHost
                if (!messageHost.instanceManager.containsInstance(webViewInstance)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedRequestError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = messageHost.messageCodec()
                    BasicMessageChannel<Any?>(
                        messageHost.messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedRequestError",
                        codec
                    ).send(WebViewMessages.listOf(webViewInstance, view, request, error), ReplyCallback(counter, 13))
                }
            }

            5 -> {
                val counter = ReplyCounter(2)
                val webViewInstance = target as WebViewInstance
                val webViewHost = webViewInstance.host
                val view = firstArg as WebView
                val request = secondArg as WebResourceRequest
                val response = thirdArg as WebResourceResponse
                val messageHost = webViewHost.messageHost
                if (!messageHost.instanceManager.containsInstance(webViewInstance)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `WebViewClient.onReceivedHttpError` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = messageHost.messageCodec()
                    BasicMessageChannel<Any?>(
                        messageHost.messenger,
                        "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedHttpError",
                        codec
                    ).send(WebViewMessages.listOf(webViewInstance, view, request, response), ReplyCallback(counter, 6))
                }
            }

            // Kind 6 is built only by the first constructor, which fixes the argument order.
            6 -> FFmpegKitFlutterMethodResultHandler.b(
                target as MethodChannel.Result?,
                secondArg as String?,
                firstArg as String?,
                thirdArg
            )

            7 -> {
                // Kind 7 removes the camera's entry from fallbackCases before releasing it. It
                // then processes the released use case together with one wrapped from the handler.
                val session = target as CameraSession
                val fallbackCases = session.fallbackCases
                val cameraId = firstArg as CameraId?
                fallbackCases.remove(cameraId)
                val released: CameraUseCase = session.release(cameraId)
                val handler = secondArg as PluginCallHandler
                // Called before handler.e is read on the next line.
                handler.a()
                val list: List<CameraUseCase> = Arrays.asList(released, CaptureParams.wrap(handler.e))
                // The list is copied into an ArrayList because Arrays.asList returns a fixed-size
                // view. The processor and the callback each get an executor from
                // ThreadPools.direct().
                val captureProcessor = CaptureProcessor(ArrayList(list), false, ThreadPools.direct())
                val executor: CaptureExecutor = ThreadPools.direct()
                captureProcessor.process(thirdArg as CameraCallback?, executor)
            }

            // Kinds 8 and 9 and the default branch each relay one CaptureCallback event to the
            // callback held by the CaptureHolder. Session, request and result come from firstArg,
            // secondArg and thirdArg. Every kind other than 0 to 9 ends in onCaptureFailed, so
            // thirdArg must then be a CaptureFailure.
            8 -> ((target as CaptureHolder).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureCompleted(
                    firstArg as CameraCaptureSession?,
                    secondArg as CaptureRequest?,
                    thirdArg as TotalCaptureResult?
                )

            9 -> ((target as CaptureHolder).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureProgressed(
                    firstArg as CameraCaptureSession?,
                    secondArg as CaptureRequest?,
                    thirdArg as CaptureResult?
                )

            else -> ((target as CaptureHolder).callback as CameraCaptureSession.CaptureCallback)
                .onCaptureFailed(
                    firstArg as CameraCaptureSession?,
                    secondArg as CaptureRequest?,
                    thirdArg as CaptureFailure?
                )
        }
    }
}
