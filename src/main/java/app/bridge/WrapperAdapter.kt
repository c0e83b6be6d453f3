/*
 * Wraps a single target object, whose kind is fixed by the constructor that built it and recorded
 * in the type tag. Each method casts target to the kind it expects, so calling a method that does
 * not match the constructor throws ClassCastException. One group of methods manages a per-type
 * consent status map that toString writes out and parseConsent reads back. A second group advances
 * a consent state flow with a compare-and-set loop, and a third tracks sessions, where
 * checkForeground and onActivityResumed decide when startSession runs. The remaining methods pick
 * camera and content compat wrappers by SDK level, or forward callbacks to signal collectors,
 * workers and overlay trackers.
 */
package app.bridge

import android.app.ActivityManager
import android.content.ClipData
import android.content.ClipDescription
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.view.ContentInfo
import android.widget.EditText

import callback.ResultCallback
import camera.DeviceCompat
import camera.DeviceCompat28
import camera.HandlerExecutor
import camera.SessionCompat28
import capture.Worker
import compat.CompatWrapper
import config.GlobalConfig
import content.ContentInfoWrapper
import factory.InstanceFactory
import format.AdFormat
import inputcontent.UriContentSource
import legacy.LegacyContentSource
import logging.SdkLogger
import overlay.OverlayTracker
import parsing.ParseException
import runtime.AdsRuntime
import signals.SignalCollector
import signals.WebViewInitResult
import status.StatusCallback
import store.ConsentState
import store.ErrorState
import store.InitialState
import store.PendingState
import store.ReadyState
import store.SignalFlowSource
import support.DelegateTarget
import task.EventTask
import util.HandlerFactory
import util.SignalEventLogger

import com.google.android.gms.internal.ads.Ll
import com.google.android.gms.internal.ads.O7
import com.google.android.gms.internal.ads.cx
import com.google.android.gms.internal.ads.pu
import com.google.android.gms.internal.measurement.H4_2

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumMap
import java.util.EnumSet
import java.util.HashMap

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

open class WrapperAdapter : AppEventListener, ContentInfoWrapper, InstanceFactory, StatusCallback, cx,
    SignalFlowSource, ResultCallback {

    /**
     * Tag that records which kind of target was built: 0 consent map, 7 ContentInfo, 13 URI
     * content, 21 camera session, 22 camera device, 23 EditText, or any value given to the other
     * constructors; toString switches on it.
     */
    @JvmField
    val type: Int

    @JvmField
    var target: Any? = null

    /**
     * Takes any object with a caller-chosen tag; nothing checks that the tag matches the object.
     */
    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Tag 9 gets a DelegateTarget, 15 a state flow starting at InitialState, 17 a main-looper
     * handler, and 6 keeps target null; any other tag gets an empty consent map, so
     * WrapperAdapter(0).toString() prints "1" followed by one UNSET character per type.
     */
    constructor(type: Int) {
        this.type = type
        if (type == 9) {
            target = DelegateTarget()
        } else if (type == 15) {
            target = MutableStateFlow<ConsentState>(InitialState)
        } else if (type == 17) {
            target = HandlerFactory.create(Looper.getMainLooper())
        } else if (type != 6) {
            target = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
        }
    }

    /**
     * Entries go into a fresh map, so later putConsent calls leave the caller's map unchanged.
     */
    constructor(consent: EnumMap<ConsentType, ConsentStatus>) {
        type = 0
        val copy = EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
        target = copy
        copy.putAll(consent)
    }

    /**
     * Target must be an AppMeasurementHolder. With an empty or null appId the event is only
     * reported as an error, and only when the holder has a context; otherwise an EventTask with
     * tag 14 is posted to the scheduler, so logging happens later.
     */
    override fun logEvent(appId: String?, eventName: String?, params: Bundle?) {
        val holder = this.target as AppMeasurementHolder
        if (TextUtils.isEmpty(appId)) {
            val appContext = holder.context
            if (appContext != null) {
                val logger = appContext.logger
                AppContext.checkInitialized(logger)
                logger.error.log("AppId not known when logging event", eventName)
            }
        } else {
            val eventTask =
                EventTask(this, appId, eventName, params, 14)
            holder.scheduler()
                .post(eventTask)
        }
    }

    /**
     * From Android P a SessionCompat28 with no executor is used; below that, callbacks go through
     * a HandlerExecutor built from the given handler.
     */
    constructor(sessionCompat: CameraCaptureSession, handler: Handler?) {
        type = 21
        target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SessionCompat28(sessionCompat, null)
        } else {
            CompatWrapper(sessionCompat, HandlerExecutor(handler))
        }
    }

    /**
     * Follows the same SDK split as the session constructor, with device wrappers.
     */
    constructor(deviceCompat: CameraDevice, handler: Handler?) {
        type = 22
        target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DeviceCompat28(deviceCompat, null)
        } else {
            DeviceCompat(deviceCompat, HandlerExecutor(handler))
        }
    }

    constructor(textView: EditText?) {
        type = 23
        // A null EditText throws NullPointerException here.
        target = CompatWrapper(textView!!)
    }

    constructor(linkUri: Uri, clipDescription: ClipDescription, extras: Uri) {
        type = 13
        // Below N_MR1 the legacy source is used and receives the extra tag 24.
        target = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            UriContentSource(linkUri, clipDescription, extras)
        } else {
            LegacyContentSource(linkUri, clipDescription, extras, 24)
        }
    }

    override fun getClip(): ClipData {
        // Works only for adapters built from a ContentInfo (tag 7).
        return (target as ContentInfo).clip
    }

    constructor(inputContent: ContentInfo?) {
        type = 7
        // A null ContentInfo throws NullPointerException.
        target = inputContent!!
    }

    override fun getContentInfo(): ContentInfo {
        return target as ContentInfo
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    override fun getSource(): Int {
        return (target as ContentInfo).source
    }

    override val data: Flow<*>
        get() = (target as SignalFlowSource).data

    override suspend fun collectWith(block: suspend (Any?) -> Any?): Any? {
        // Each value the target emits is passed to block through a forwarding lambda.
        return (target as SignalFlowSource).collectWith { block(it) }
    }

    override fun onResult(result: Any?) {
        // Only casts the result, so any value that is not null or a Void throws
        // ClassCastException.
        result as Void?
    }

    val state: ConsentState
        get() = (target as MutableStateFlow<*>).value as ConsentState

    /**
     * Lock-free update: if another thread changes the value between the read and compareAndSet,
     * the loop recomputes. Pending and Initial accept any new state, a Ready state moves only to a
     * higher version (Ready v3 given v2 stays v3, given v4 moves), and Error is never left.
     */
    fun setState(newState: ConsentState) {
        do {
            @Suppress("UNCHECKED_CAST")
            val stateFlow = target as MutableStateFlow<ConsentState>
            val oldState = stateFlow.value
            val targetState = when (oldState) {
                is PendingState, InitialState -> newState
                // only a newer version replaces the current state
                is ReadyState -> if (newState.version > oldState.version) newState else oldState
                is ErrorState -> oldState
            }
        } while (!stateFlow.compareAndSet(oldState, targetState))
    }

    /**
     * Webview-success callback; nothing happens unless the boolean flag read from GlobalConfig is
     * true. It then logs an "sgs" event with the current attempt count and sets initialized, which
     * makes s skip further retries.
     */
    override fun l(result: Any?) {
        result as WebViewInitResult?
        SdkLogger.debug("Initialized webview successfully for SDKCore.")
        if (GlobalConfig.instance.flags.read(O7.n9) as Boolean) {
            val params = arrayOfNulls<Pair<String, String>>(5)
            val collector = target as SignalCollector
            val events: Ll = collector.eventSink
            params[0] = Pair("se", "query_g")
            params[1] = Pair(
                "ad_format",
                AdFormat.BANNER.name
            )
            params[2] = Pair(
                "rtype",
                "6"
            )
            params[3] = Pair("scar", "true")
            // The attempt count is read here without incrementing it.
            params[4] = Pair("sgi_rn", collector.attemptCount.get().toString())

            SignalEventLogger.log(events, "sgs", *params)
            collector.initialized.set(true)
        }
    }

    /**
     * Releases the target worker, then releases every worker listed before it in the registry and
     * stops on reaching it. If the worker is not listed, all the others are released. Removal from
     * the active set is done under the registry lock.
     */
    override fun dispose(err: Throwable) {
        val worker = target as Worker
        worker.release()
        val registry = worker.registry
        for (next in registry.workers()) {
            if (next === worker) {
                break
            }
            next.release()
        }
        synchronized(registry.lock) { registry.active.remove(worker) }
    }

    /**
     * For tag 0 the output is "1" plus one status character per ConsentType in declaration order,
     * with absent entries written as UNSET; parseConsent reads this format back.
     */
    override fun toString(): String {
        return when (type) {
            0 -> {
                val result = StringBuilder("1")
                for (type in ConsentType.values()) {
                    @Suppress("UNCHECKED_CAST")
                    val state = (target as EnumMap<ConsentType, ConsentStatus>)[type]
                            ?: ConsentStatus.UNSET
                    result.append(ConsentStatus.toChar(state))
                }
                result.toString()
            }
            7 -> {
                "ContentInfoCompat{" + target + "}"
            }
            else -> super.toString()
        }
    }

    /**
     * Target must be a reflected type such as EnumSet<ConsentType>, which gives
     * EnumSet.noneOf(ConsentType). A raw type, a wildcard or a type-variable argument throws
     * ParseException.
     */
    override fun createEnumSet(): Any {
        val type = target as Type
        if (type !is ParameterizedType) {
            throw ParseException("Invalid EnumSet type: " + type.toString())
        }

        val argType = type.actualTypeArguments[0]
        if (argType !is Class<*>) {
            throw ParseException("Invalid EnumSet type: " + type.toString())
        }

        // the element type is erased at runtime, so the cast only satisfies the compiler
        @Suppress("UNCHECKED_CAST")
        return EnumSet.noneOf(argType as Class<ConsentType>)
    }

    override fun onReason(reason: Int) {}

    override fun onSessionStatus(status: Int) {}

    /**
     * Webview-failure callback: reports the error and logs an "sgf" event carrying the failure
     * message. It retries only while the flag is on and initialization has not succeeded.
     * getAndIncrement counts every such attempt, so with a limit of 3, counts 0, 1 and 2 retry,
     * and count 3 is refused but still incremented.
     */
    override fun s(result: Throwable) {
        AdsRuntime.instance.errorReporter.report("SignalGeneratorImpl.initializeWebViewForSignalCollection", result)
        val collector = target as SignalCollector
        SignalEventLogger.log(
            collector.eventSink,
            "sgf",
            Pair("sgf_reason", result.message),
            Pair("se", "query_g"),
            Pair("ad_format", AdFormat.BANNER.name),
            Pair(
                "rtype",
                "6"
            ),
            Pair("scar", "true"),
            Pair("sgi_rn", collector.attemptCount.get().toString())
        )
        SdkLogger.error("Failed to initialize webview for loading SDKCore. ", result)
        if (GlobalConfig.instance.flags.read(O7.n9) as Boolean && !collector.initialized.get() &&
            collector.attemptCount.getAndIncrement() < (GlobalConfig.instance.flags.read(O7.o9) as Int)
        ) {
            collector.retryInitialization()
        }
    }

    /**
     * Target must be a ServiceController and the call must run on its worker thread; nothing
     * happens while the context is inactive. The session id is the start time in whole seconds, so
     * 5_432_100 ms gives 5432. That id is stored as the _sid user property and in prefs, and the
     * "_s" event logs it.
     */
    fun startSession(time: Long) {
        val svc = target as ServiceController
        svc.checkOnWorkerThread()
        val appContext = svc.context
        if (appContext.isActive()) {
            svc.prefs().lastActivityTime.set(time)
            val elapsed = SystemClock.elapsedRealtime()
            svc.logger().verbose.log("Session started, time", elapsed)
            val sessionId = time / 1000
            svc.events().setUserProperty(time, sessionId, "auto", "_sid")
            svc.prefs().sessionId.set(sessionId)
            // Clearing the flag keeps onActivityResumed from starting another session until a
            // timeout sets it again.
            svc.prefs().sessionStartPending.set(false)
            val params = Bundle()
            params.putLong("_sid", sessionId)
            svc.events().logEvent(time, params, "auto", "_s")
            // An "_ssr" event is logged only when a stored referrer is non-empty.
            val referrer = svc.prefs().referrer.get()
            if (!TextUtils.isEmpty(referrer)) {
                val params1 = Bundle()
                params1.putString("_ffr", referrer)
                svc.events().logEvent(time, params1, "auto", "_ssr")
            }
        }
    }

    /**
     * Code 0 and -20 map to API, 30 to INITIALIZATION, -10 to MANIFEST and -30 to TCF; any other
     * code stores UNSET, replacing any earlier status.
     */
    fun putConsentFromCode(consent: ConsentType, status: Int) {
        var consentStatus =
            ConsentStatus.UNSET
        when (status) {
            0 -> consentStatus =
                ConsentStatus.API
            30 -> consentStatus =
                ConsentStatus.INITIALIZATION
            -10 -> consentStatus =
                ConsentStatus.MANIFEST
            -20 -> consentStatus =
                ConsentStatus.API
            -30 -> consentStatus =
                ConsentStatus.TCF
        }
        @Suppress("UNCHECKED_CAST")
        (target as EnumMap<ConsentType, ConsentStatus>)[consent] = consentStatus
    }

    /**
     * Returns early unless the session has timed out at the current wall-clock time; otherwise it
     * marks a start as pending before checking the process importance.
     */
    fun checkForeground() {
        val svc = target as ServiceController
        svc.checkOnWorkerThread()
        val prefs = svc.prefs()
        if (!prefs.isSessionTimedOut(System.currentTimeMillis())) {
            return
        }
        svc.prefs().sessionStartPending.set(true)
        val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
        // Fills the passed object with this process's state, including its importance.
        ActivityManager.getMyMemoryState(runningAppProcessInfo)
        // Otherwise the pending flag stays set, and a later onActivityResumed starts the session.
        if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            svc.logger().verbose.log("Detected application was in foreground")
            startSession(System.currentTimeMillis())
        }
    }

    /**
     * Returns true only when appId is empty and the logger accepts Log.DEBUG. A set appId always
     * gives false.
     */
    fun isLoggable(): Boolean {
        // Target must be an AppContext.
        val appContext = this.target as AppContext
        if (TextUtils.isEmpty(appContext.appId)) {
            val logger = appContext.logger
            AppContext.checkInitialized(logger)
            if (logger.isLoggable(Log.DEBUG)) {
                return true
            }
        }
        return false
    }

    /**
     * The timeout check runs before lastActivityTime is overwritten with time. A session starts
     * whenever the pending flag is set, whether it was set here or earlier by checkForeground.
     */
    fun onActivityResumed(time: Long) {
        val svc = target as ServiceController
        svc.checkOnWorkerThread()
        svc.ensureInitialized()
        if (svc.prefs().isSessionTimedOut(time)) {
            svc.prefs().sessionStartPending.set(true)
            H4_2.a()
            val appContext = svc.context
            if (appContext.config.isEnabled(null, FeatureFlags.notifySessionTracker)) {
                appContext.sessionTracker().onNewSession()
            }
        }
        svc.prefs().lastActivityTime.set(time)
        if (svc.prefs().sessionStartPending.get()) {
            startSession(time)
        }
    }

    /**
     * Target must be an OverlayTracker. A non-empty token from the event is stored unless the
     * boolean flag is true, and this happens before the code is handled, so code 8157 still ends
     * with a null token. Codes 8160 to 8162 send the code as the error value, for example "8161";
     * unknown codes change nothing else.
     */
    fun onOverlayEvent(event: pu) {
        val tracker = target as OverlayTracker
        val token: String? = event.b
        if (!TextUtils.isEmpty(token)) {
            if (!(GlobalConfig.instance.flags.read(O7.bb) as Boolean)) {
                tracker.token = token
            }
        }
        val code = event.a
        when (code) {
            8152 -> {
                tracker.sendEvent("onLMDOverlayOpened", HashMap<String, String>())
            }
            8153 -> {
                tracker.sendEvent("onLMDOverlayClicked", HashMap<String, String>())
            }
            8155 -> {
                tracker.sendEvent("onLMDOverlayClose", HashMap<String, String>())
            }
            8157 -> {
                tracker.token = null
                tracker.pendingRequest = null
                tracker.isOpen = false
            }
            8160, 8161, 8162 -> {
                val params = HashMap<String, String>()
                params["error"] = code.toString()
                tracker.sendEvent("onLMDOverlayFailedToOpen", params)
            }
        }
    }

    fun putConsent(consent: ConsentType, status: ConsentStatus) {
        // Replaces any earlier status for this type.
        @Suppress("UNCHECKED_CAST")
        (target as EnumMap<ConsentType, ConsentStatus>)[consent] = status
    }

    companion object {
        /**
         * The string must start with '1' and hold at least one character per type after it, and
         * extra trailing characters are ignored. With three types, "1" plus two characters falls
         * back to an adapter with an empty map.
         */
        @JvmStatic
        fun parseConsent(serialized: String): WrapperAdapter {
            val consent =
                EnumMap<ConsentType, ConsentStatus>(ConsentType::class.java)
            if (serialized.length >= ConsentType.values().size + 1 && serialized[0] == '1') {
                // the character at index 0 is a marker, one status character per type follows
                for ((index, type) in ConsentType.values().withIndex()) {
                    val status =
                        ConsentStatus.fromChar(serialized[index + 1])
                    consent[type] = status
                }
                return WrapperAdapter(consent)
            }
            return WrapperAdapter(0)
        }
    }
}
