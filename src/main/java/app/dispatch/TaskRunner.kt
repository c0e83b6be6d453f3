/*
 * Runs one deferred action chosen by the integer kind, casting target and argument to the types
 * that branch expects. Kinds 0 through 28 each select one action, and any other value falls to the
 * last branch. The actions reply on Flutter channels, move jobs between a queue's pending and
 * running sets, connect camera surfaces to a GL texture processor, and complete futures,
 * completion signals or latches. No state lives in the runner itself. Locking happens only inside
 * the branches, on the job queue, an output surface's lock or a deferrable surface's lock.
 */
package app.dispatch

import activity.BackDispatcher
import activity.BaseComponentActivity
import adapters.DirectExecutors
import adapters.FutureAdapter
import android.app.job.JobParameters
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Surface
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.I_2
import androidx.camera.core.impl.i_2
import androidx.camera.core.impl.n_2
import androidx.fragment.app.N_2
import callbacks.CallbackDispatcher
import calls.PendingCall
import com.antonkarpenko.ffmpegkit.FFmpegKitFlutterMethodResultHandler
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.ads.q1_2
import completion.CompletionSignal
import control.CaptureControl
import firebase.CoreApp
import functions.EventConsumer
import futures.FutureCompleter
import futureutils.FutureChains
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.util.Random
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import jobs.JobQueue
import jobs.JobWorker
import jobs.QueuedJob
import jobs.WorkerSession
import logging.CameraLog
import net.oblenex.downloader.app.MainActivity
import priority.UploadPriority
import processing.GlRenderer
import processing.InputSurfaceReleaser
import processing.OutputSurface
import processing.TextureProcessor
import profiles.ProfileInstallTask
import resolvers.VersionResolver
import scanner.BarcodeStreamHandler
import scanner.ScannerHandler
import serial.SerialQueue
import startup.CameraStartResult
import transport.UploadRuntime
import uploads.UploadScheduler
import util.HandlerFactory
import webview.JsChannel
import webview.ReplyCallback
import webview.ReplyCounter

/**
 * Runs one of several small deferred actions; [kind] selects the action and
 * [target] and [argument] carry its inputs.
 */
class TaskRunner(
    val kind: Int,
    val target: Any?,
    val argument: Any?
) : Runnable {
    /**
     * Each run executes exactly one branch. If target or argument does not match the types that
     * branch casts to, the cast throws ClassCastException, and any step before that cast in the
     * branch has already run.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val snapshot = target as StateSnapshot
                (argument as I_2).c(snapshot)
            }
            // The target is released first and must be non-null. The argument is optional and is
            // released only when present.
            1 -> {
                (target as Releasable).release()
                (argument as Releasable?)?.release()
            }
            2 -> {
                val value = target as StateValue
                (argument as I_2).c(value)
            }
            3 -> {
                (target as SurfaceRequestHandler).onSurfaceRequested(argument as PendingSurfaceRequest)
            }
            // The worker's onAttach runs before the job records the worker, so onAssigned runs
            // only after job.worker is set.
            4 -> {
                val job = target as QueuedJob
                val worker = argument as JobWorker
                worker.onAttach.run()
                job.worker = worker
                job.onAssigned.run()
            }
            // The whole transition holds the queue's monitor, so the pending set, running set and
            // key map change together.
            5 -> {
                val queue = target as JobQueue
                val job = argument as QueuedJob
                synchronized(queue) {
                    // The copy holds only jobs already running before this one. For example, with
                    // running {A} and job B: B leaves pending, running becomes {A, B}, then B is
                    // dispatched, then A.
                    val runningBefore = HashSet(queue.running)
                    queue.pending.remove(job)
                    queue.running.add(job)
                    val worker = job.worker
                    val binding = worker?.binding
                    // Drop the worker's key unless its session is still active
                    if (worker == null || binding == null || !(binding.target as WorkerSession).isActive()) {
                        // This is reached when there is no worker, no binding, or the session is
                        // inactive. With no worker the key is null and the map is left unchanged.
                        if (job.worker?.key() != null) {
                            queue.workersByKey.remove(job.worker?.key())
                        }
                    }
                    queue.dispatch(job)
                    for (other in runningBefore) {
                        queue.dispatch(other)
                    }
                }
            }
            6 -> {
                // The upload is requested at HIGHEST priority, and a SQLException from it is
                // swallowed.
                val scheduler = target as UploadScheduler
                try {
                    val context = scheduler.factory.context.withPriority(UploadPriority.HIGHEST)
                    UploadRuntime.getInstance().uploader.upload(context, 1)
                } catch (ignored: SQLException) {
                }
                (argument as CountDownLatch).countDown()
            }
            7 -> {
                (target as BarcodeStreamHandler).eventSink?.success(argument)
            }
            8 -> {
                val scanner = target as ScannerHandler
                // The error is sent with the code "MobileScanner" and the argument as its message.
                // The result is then cleared so it cannot be answered a second time.
                scanner.pendingResult?.error("MobileScanner", argument as String?, null)
                scanner.pendingResult = null
            }
            9 -> {
                // The reply map nests width and height under "size". For example, a 1280x720 start
                // gives size {width: 1280, height: 720}.
                val result = argument as CameraStartResult
                (target as MethodChannel.Result).success(
                    mapOf(
                        "textureId" to result.textureId,
                        "size" to mapOf("width" to result.width, "height" to result.height),
                        "currentTorchState" to result.currentTorchState,
                        "numberOfCameras" to result.numberOfCameras
                    )
                )
            }
            10 -> {
                val scanner = target as ScannerHandler
                val pending = scanner.pendingResult
                if (pending != null) {
                    // The reply is {"name": "barcode", "data": list}. It is sent only if a result
                    // is still pending, and the result is cleared in both cases.
                    pending.success(
                        mapOf(
                            "name" to "barcode",
                            "data" to (argument as List<*>)
                        )
                    )
                }
                scanner.pendingResult = null
            }
            11 -> {
                val processor = target as TextureProcessor
                val output = argument as OutputSurface
                val executor = processor.glExecutor
                val listener = CallbackDispatcher(1, processor, output)
                // Executor and listener are set under output.lock, and closeRequested is read
                // under the same lock, so a close requested before this binding is not lost. The
                // close itself runs after the lock is released.
                val closeRequested = synchronized(output.lock) {
                    output.executor = executor
                    output.listener = listener
                    output.closeRequested
                }
                if (closeRequested) {
                    output.requestClose()
                }
                val surface = output.surface
                val renderer = processor.renderer
                // The renderer must be initialized and this must be its GL thread before
                // surfaceTargets is touched.
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                val targets = renderer.surfaceTargets
                // The surface is registered with the NO_OUTPUT_SURFACE placeholder only when
                // absent, so an existing entry for the same surface is kept.
                if (!targets.containsKey(surface)) {
                    targets.put(surface, GlRenderer.NO_OUTPUT_SURFACE)
                }
                processor.outputSurfaces.put(output, surface)
            }
            12 -> {
                val processor = target as TextureProcessor
                // The input count rises before the surface is created.
                processor.inputSurfaceCount++
                val renderer = processor.renderer
                renderer.checkInitialized(true)
                renderer.checkGlThread()
                val textureId = renderer.textureId
                val surfaceTexture = SurfaceTexture(textureId)
                val request = argument as PendingSurfaceRequest
                val resolution = request.resolution
                // The default buffer takes the requested resolution. For example, a 1920x1080
                // request yields 1920x1080 buffers.
                surfaceTexture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(surfaceTexture)
                val releaser = InputSurfaceReleaser(processor, surfaceTexture, surface)
                // The releaser is handed over with the surface, and callbacks for it use the GL
                // executor.
                request.provideSurface(surface, processor.glExecutor, releaser)
                // Frame-available callbacks go to the processor on glHandler's thread.
                surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler)
            }
            13 -> {
                // The consumer is read from the AtomicReference when this runs, not when the task
                // is scheduled.
                val output = target as OutputSurface
                ((argument as AtomicReference<*>).get() as EventConsumer<OutputSurfaceEvent>)
                    .accept(OutputSurfaceEvent(output))
            }
            14 -> {
                // From API 28 the handler comes from HandlerFactory, and otherwise a plain
                // main-looper Handler is used. Target is not read in this branch.
                val handler: Handler = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    HandlerFactory.create(Looper.getMainLooper())
                } else {
                    Handler(Looper.getMainLooper())
                }
                // nextInt(1000) yields 0 to 999, so the install task starts 5000 to 5999 ms later.
                // For example, 321 gives 5321 ms.
                val delay = Random().nextInt(1000)
                handler.postDelayed(ProfileInstallTask(argument as Context, 0), (delay + 5000).toLong())
            }
            15 -> {
                val appName = target as String
                val completion = argument as CompletionSignal<Any?>
                // A lookup failure, or any other exception outside delete, goes to setException.
                try {
                    val app = CoreApp.getInstance(appName)
                    try {
                        app.delete()
                    } catch (ignored: IllegalStateException) {
                    }
                    // An IllegalStateException from delete is swallowed, and success is still
                    // reported.
                    completion.setResult(null)
                } catch (error: Exception) {
                    completion.setException(error)
                }
            }
            16 -> {
                FlutterFirebaseMessagingBackgroundService.h0.a(target as Intent, argument as CountDownLatch)
            }
            17 -> {
                (target as JobInfoSchedulerService).jobFinished(argument as JobParameters, false)
            }
            18 -> {
                val callback = ReplyCounter(0)
                val channel = target as JsChannel
                val api = channel.api
                val messageArg = argument as String
                val registrar = api.registrar
                // If the channel is not registered in the instance manager, only the error is
                // reported and no message is sent.
                if (!registrar.instanceManager.containsInstance(channel)) {
                    ErrorReporter.report(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val codec = registrar.createCodec()
                    val messenger = registrar.binaryMessenger
                    // The message goes out as the list [channel, message] on the pigeon
                    // postMessage channel.
                    BasicMessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        codec
                    ).send(listOf(channel, messageArg), ReplyCallback(callback, 20))
                }
            }
            19 -> {
                val surface = target as DeferrableSurface
                val creationTrace = argument as String
                try {
                    // This blocks the running thread until the surface's termination future
                    // completes.
                    surface.terminationFuture.get()
                    // On normal termination the used-surface count is decremented before the
                    // counts are printed.
                    surface.printGlobalDebugCounts(
                        DeferrableSurface.usedCount.decrementAndGet(),
                        DeferrableSurface.totalCount.get(),
                        "Surface terminated"
                    )
                } catch (error: Exception) {
                    CameraLog.error(
                        "DeferrableSurface",
                        "Unexpected surface termination for " + surface + "\nStack Trace:\n" + creationTrace
                    )
                    // closed and useCount are read under the surface lock so the message shows one
                    // consistent state. The thrown exception keeps the original failure as its
                    // cause.
                    synchronized(surface.lock) {
                        val format = String.format(
                            "DeferrableSurface %s [closed: %b, use_count: %s] terminated with unexpected exception.",
                            surface,
                            surface.closed,
                            surface.useCount
                        )
                        throw IllegalArgumentException(format, error)
                    }
                }
            }
            20 -> {
                val future = target as CompletableFuture<*>
                // Nothing happens if the future already finished. Otherwise the completer fails
                // with a TimeoutException, and then the future is cancelled with interruption
                // allowed.
                if (!future.isDone) {
                    val timeoutException = TimeoutException("Cannot complete surfaceList within 5000")
                    (argument as FutureCompleter<*>).setException(timeoutException)
                    future.cancel(true)
                }
            }
            21 -> {
                FFmpegKitFlutterMethodResultHandler.d(target as EventChannel.EventSink?, argument)
            }
            22 -> {
                FFmpegKitFlutterMethodResultHandler.c(target as MethodChannel.Result?, argument)
            }
            23 -> BaseComponentActivity.addObserverForBackInvoker(target as N_2, argument as BackDispatcher)
            24 -> {
                // The call's return value, or any Exception it throws, completes the signal.
                // Errors are not caught.
                val completion = argument as CompletionSignal<Any?>
                val call = target as PendingCall
                try {
                    completion.setResult(call.call())
                } catch (error: Exception) {
                    completion.setException(error)
                }
            }
            25 -> {
                (target as q1_2).b(argument as Typeface)
            }
            26 -> {
                val runnable = argument as Runnable
                val queue = target as SerialQueue
                // The finally block makes the queue schedule its next task even when the runnable
                // throws, and the exception still propagates.
                try {
                    runnable.run()
                } finally {
                    queue.scheduleNext()
                }
            }
            27 -> {
                val message = argument as String?
                MainActivity.replySuccess(target as MethodChannel.Result?, message)
            }
            28 -> {
                val control = target as CaptureControl
                // The current version is captured here and handed to VersionResolver. The resolved
                // future's outcome is copied into the completer on a direct executor.
                val version = control.currentVersion()
                FutureChains.propagate(
                    true,
                    FutureAdapter.getFuture(VersionResolver(control, version)),
                    argument as FutureCompleter<Any?>,
                    DirectExecutors.get()
                )
            }
            else -> {
                // Any kind outside 0 to 28 lands here.
                val update = argument as n_2
                (target as i_2).b(update)
            }
        }
    }
}
