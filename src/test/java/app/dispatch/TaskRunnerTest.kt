/*
 * Tests TaskRunner, which takes an integer kind, a target and an argument and forwards to a
 * behaviour chosen by the kind. It covers state observers, release order, surface requests,
 * service and job completion, back dispatch, job queues, scanner replies, texture processing, a
 * delayed log, surface termination, future timeouts and a serial queue. DartRecorder turns Flutter
 * result and sink calls into plain list entries so replies can be compared directly, and
 * SizedSurfaceTexture is a Robolectric shadow that one test installs to read a buffer size back.
 * Tasks run synchronously; when a task posts work, the test then drives the main looper.
 */
package app.dispatch

import activity.BackDispatcher
import android.app.job.JobParameters
import android.content.Intent
import android.graphics.SurfaceTexture
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.util.Size
import android.view.Surface
import androidx.camera.core.impl.DeferrableSurface
import androidx.camera.core.impl.I_2
import androidx.camera.core.impl.i_2
import androidx.camera.core.impl.n_2
import androidx.fragment.app.N_2
import calls.PendingCall
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import com.google.android.gms.internal.ads.q1_2
import completion.CompletionSignal
import control.CaptureControl
import functions.EventConsumer
import futures.FutureCompleter
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CountDownLatch
import java.util.concurrent.CompletionException
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import jobs.JobQueue
import jobs.JobWorker
import jobs.QueuedJob
import jobs.WorkerBinding
import jobs.WorkerSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSurfaceTexture
import processing.GlRenderer
import processing.OutputSurface
import processing.TextureProcessor
import scanner.BarcodeStreamHandler
import scanner.ScannerHandler
import serial.SerialQueue
import startup.CameraStartResult

/** Records what Dart would get on a method result or an event sink. */
class DartRecorder(private val seen: MutableList<Any?>) : MethodChannel.Result, EventChannel.EventSink {
    override fun success(result: Any?) { seen += result }
    /**
     * An error is recorded as a single list of code, message and details, so it stays one entry in
     * order among the successes.
     */
    override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) { seen.add(listOf(errorCode, errorMessage, errorDetails)) }
    /**
     * These two record nothing, so an unexpected call to them leaves no entry in the list.
     */
    override fun notImplemented() {}
    override fun endOfStream() {}
}

/** Keeps the buffer size that Robolectric's SurfaceTexture drops. */
@Implements(SurfaceTexture::class)
class SizedSurfaceTexture : ShadowSurfaceTexture() {
    /**
     * Null until setDefaultBufferSize runs; the texture test reads it through Shadow.extract.
     */
    var size: Size? = null

    /**
     * Replaces the framework method so the requested width and height are kept on the shadow.
     */
    @Implementation
    fun setDefaultBufferSize(width: Int, height: Int) { size = Size(width, height) }
}

@RunWith(RobolectricTestRunner::class)
class TaskRunnerTest {
    /**
     * Builds one task and runs it on the calling thread, so its direct effects are visible as soon
     * as this returns.
     */
    private fun run(kind: Int, target: Any?, argument: Any?) = TaskRunner(kind, target, argument).run()

    /**
     * A real Surface over a fresh SurfaceTexture with texture name 1, for tasks that need an
     * actual Surface object.
     */
    private fun surface() = Surface(SurfaceTexture(1))

    @Test
    fun smallForwardsReachTheirTargetsWithTheirArguments() {
        val seen = mutableListOf<Any?>()
        val snapshot = StateSnapshot(1)
        val value = StateValue(2)
        val observer = I_2 { seen += it }
        // Kinds 0 and 2 each hand their target itself to the observer.
        run(0, snapshot, observer)
        run(2, value, observer)
        // Kind 1 releases the target before the argument, which the order "first" then "second"
        // shows.
        run(1, object : Releasable { override fun release() { seen += "first" } },
            object : Releasable { override fun release() { seen += "second" } })
        val request = PendingSurfaceRequest(Size(640, 480))
        run(3, object : SurfaceRequestHandler { override fun onSurfaceRequested(request: PendingSurfaceRequest) { seen += request } }, request)
        val output = OutputSurface(surface())
        // Kind 13 reads the consumer out of the AtomicReference and passes it an event whose
        // output is the same OutputSurface.
        run(13, output, AtomicReference(object : EventConsumer<OutputSurfaceEvent> { override fun accept(event: OutputSurfaceEvent) { seen += event.output } }))
        // Kind 27 sends the argument to the result as a success.
        run(27, DartRecorder(seen), "done")
        val update = n_2()
        // Kind 99 passes the argument object itself to the lambda given here.
        run(99, i_2 { seen += it }, update)
        // One expected list for all kinds checks both that each ran exactly once and that they ran
        // in call order.
        assertEquals(listOf(snapshot, value, "first", "second", request, output, "done", update), seen)

        val intent = Intent("message")
        // Kind 16 makes the intent reachable from FlutterFirebaseMessagingBackgroundService, which
        // is checked by identity.
        run(16, intent, CountDownLatch(1))
        assertSame(intent, FlutterFirebaseMessagingBackgroundService.h0.intent)
        val service = Robolectric.buildService(JobInfoSchedulerService::class.java).create().get()
        // Kind 17 must leave the job marked finished on the service's shadow.
        run(17, service, JobParameters(null, "ns", 1, PersistableBundle(), Bundle(), null, 0, false, false, false, null, null, null))
        assertTrue(shadowOf(service).isJobFinished)
        val activity = Robolectric.buildActivity(N_2::class.java).create().get()
        val back = BackDispatcher()
        // Kind 23 copies the activity's OnBackInvokedDispatcher into the BackDispatcher.
        run(23, activity, back)
        assertSame(activity.onBackInvokedDispatcher, back.onBackInvokedDispatcher)
        val answered = CompletionSignal<Any?>()
        // Kind 24 calls the PendingCall and completes the signal with its return value before
        // returning, so getNow sees it.
        run(24, object : PendingCall { override fun call() = "answer" }, answered)
        assertEquals("answer", answered.future.getNow(null))
        val fonts = q1_2()
        // The target's typeface must be the very Typeface passed in.
        run(25, fonts, Typeface.DEFAULT_BOLD)
        assertSame(Typeface.DEFAULT_BOLD, fonts.typeface)
    }

    @Test
    fun jobQueueAssignsTheWorkerThenRunsTheJobOnceAndDropsAnInactiveKey() {
        val steps = mutableListOf<Any?>()
        lateinit var job: QueuedJob
        // lateinit lets the job's second lambda read job.worker after the job exists.
        job = QueuedJob({ steps += "task" }, { steps += job.worker })
        var active = true
        // The session reports the mutable active flag, so the loop below can flip it between
        // passes.
        val worker = JobWorker({ steps += job.worker }, WorkerBinding(object : WorkerSession { override fun isActive() = active }), "key")
        // Kind 4 yields null then the worker, so one read of job.worker happens before the worker
        // is assigned and one after.
        run(4, job, worker)
        assertEquals(listOf(null, worker), steps)
        for (sessionActive in listOf(true, false)) {
            active = sessionActive
            // The queue's executor runs each job inline, so "task" is recorded before run returns.
            val queue = JobQueue { it.run() }
            queue.pending += job
            queue.workersByKey["key"] = worker
            // Kind 5 moves the job from pending to running and runs it; the worker stays under its
            // key only while its session is active.
            run(5, queue, job)
            assertEquals(listOf(job), queue.running.toList())
            assertTrue(queue.pending.isEmpty())
            assertEquals(sessionActive, "key" in queue.workersByKey)
        }
        // Each of the two loop passes ran the job's task once.
        assertEquals(listOf(null, worker, "task", "task"), steps)
    }

    @Test
    fun scannerResultsReachTheSinkAndThePendingResultOnce() {
        val seen = mutableListOf<Any?>()
        val stream = BarcodeStreamHandler()
        // The stream handler keeps the sink given on listen, and kind 7 sends events to that sink.
        stream.onListen(null, DartRecorder(seen))
        run(7, stream, "event")
        val scanner = ScannerHandler()
        scanner.pendingResult = DartRecorder(seen)
        // Kind 8 sends an error with code "MobileScanner" to the pending result and then drops it,
        // so the "dropped" call reaches nothing.
        run(8, scanner, "no camera")
        run(8, scanner, "dropped")
        // Kind 9 turns the start result into the map Dart reads: texture id 3 widened to 3L, width
        // and height nested under size, then torch state and camera count.
        run(9, DartRecorder(seen), CameraStartResult(3, 640.0, 480.0, 1, 2))
        scanner.pendingResult = DartRecorder(seen)
        // Kind 10 wraps the barcode list under name "barcode" and data.
        run(10, scanner, listOf("code"))
        assertEquals(listOf("event", listOf("MobileScanner", "no camera", null),
            mapOf("textureId" to 3L, "size" to mapOf("width" to 640.0, "height" to 480.0), "currentTorchState" to 1, "numberOfCameras" to 2),
            mapOf("name" to "barcode", "data" to listOf("code"))), seen)
    }

    @Test
    @Config(shadows = [SizedSurfaceTexture::class])
    fun textureProcessorRegistersOutputsAndHandsOutInputSurfaces() {
        val renderer = GlRenderer()
        renderer.init(5)
        // The processor posts work to the main looper, so the looper must be idled before its maps
        // are checked.
        val processor = TextureProcessor(renderer, Handler(Looper.getMainLooper()))
        val kept = OutputSurface(surface())
        val closed = OutputSurface(surface())
        // A surface already asked to close must not be registered.
        closed.requestClose()
        run(11, processor, kept)
        run(11, processor, closed)
        shadowOf(Looper.getMainLooper()).idle()
        // Only the open output is kept, mapped to its own Surface and added to the renderer's
        // targets.
        assertEquals(mapOf(kept to kept.surface), processor.outputSurfaces)
        assertEquals(setOf(kept.surface), renderer.surfaceTargets.keys)

        val request = PendingSurfaceRequest(Size(1280, 720))
        // Kind 12 creates an input Surface over a new SurfaceTexture sized to the request and
        // counts it as live.
        run(12, processor, request)
        assertEquals(1, processor.inputSurfaceCount)
        // The shadow recorded 1280x720 as the texture's default buffer size.
        assertEquals(Size(1280, 720), Shadow.extract<SizedSurfaceTexture>(shadowOf(request.surface).surfaceTexture).size)
        // Running the request's releaser lowers the count again, so the count tracks live input
        // surfaces.
        request.releaser!!.run()
        assertEquals(0, processor.inputSurfaceCount)
    }

    @Test
    fun profileInstallSurfaceEndsTimeoutVersionAndSerialQueue() {
        // Kind 14 posts a delayed ProfileInstaller log on the main looper; nothing appears after
        // 4999 ms and the log appears by 5999 ms.
        run(14, null, RuntimeEnvironment.getApplication())
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(4999))
        assertTrue(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty())
        looper.idleFor(Duration.ofMillis(1000))
        assertFalse(ShadowLog.getLogsForTag("ProfileInstaller").isEmpty())

        // The static usedCount starts at 2 so a single decrement is visible.
        DeferrableSurface.usedCount.set(2)
        val ended = DeferrableSurface()
        ended.terminationFuture.complete(null)
        // Kind 19 on a surface whose termination future completed normally lowers usedCount by
        // one, from 2 to 1.
        run(19, ended, "trace")
        assertEquals(1, DeferrableSurface.usedCount.get())
        val broken = DeferrableSurface()
        broken.terminationFuture.completeExceptionally(IllegalStateException())
        // An exceptionally completed termination future makes kind 19 throw
        // IllegalArgumentException and leaves the count at 1.
        assertThrows(IllegalArgumentException::class.java) { run(19, broken, "trace") }
        assertEquals(1, DeferrableSurface.usedCount.get())

        val waiting = CompletableFuture<Any?>()
        val timedOut = FutureCompleter<Any?>()
        // Kind 20 with a still-pending future cancels it and fails the completer with
        // TimeoutException.
        run(20, waiting, timedOut)
        assertTrue(waiting.isCancelled)
        assertTrue(assertThrows(CompletionException::class.java) { timedOut.future.getNow(null) }.cause is TimeoutException)
        val untouched = FutureCompleter<Any?>()
        // With an already completed future, kind 20 leaves the completer untouched.
        run(20, CompletableFuture.completedFuture<Any?>(1), untouched)
        assertFalse(untouched.future.isDone)

        val version = FutureCompleter<Any?>()
        // Kind 28 completes with the control's value widened to Long.
        run(28, CaptureControl(7), version)
        assertEquals(7L, version.future.getNow(null))

        val started = ArrayDeque<Runnable>()
        // The executor given to SerialQueue only collects Runnables in started, so the loop
        // controls when each one runs.
        val serial = SerialQueue { started += it }
        val ran = mutableListOf<Int>()
        serial.execute { ran += 1; throw IllegalStateException() }
        serial.execute { ran += 2 }
        serial.execute { ran += 3 }
        // At most one runnable is pending at a time, and running it starts the next task even when
        // the current one threw; runCatching absorbs the throw so the drain continues.
        while (started.isNotEmpty()) {
            assertEquals(1, started.size)
            runCatching { started.removeFirst().run() }
        }
        assertEquals(listOf(1, 2, 3), ran)
    }
}
