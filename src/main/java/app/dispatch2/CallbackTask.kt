/*
 * Wraps one deferred callback in a Runnable. The constructors store a kind code, a target, an
 * integer code and one argument, and run() casts them back by kind and makes the call. The calls
 * deliver a response to a mailbox, dispatch an activity result or an intent-send failure through
 * an ActivityResultRegistry, report scroll percentage, report an aborted capture sequence, or
 * report a camera device error.
 */
package app.dispatch2

import activity.RegistryOwner
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.os.Bundle
import browser.ScrollListener
import camera.CaptureHolder
import device.CameraErrorListener
import outcome.DispatchResult
import result.ActivityResultRegistry
import java.io.Serializable

class CallbackTask : Runnable {
    // Selects which deferred callback this task delivers.
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?
    @JvmField
    val code: Int
    @JvmField
    val argument: Any?

    constructor(target: Any?, code: Int, argument: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.code = code
        this.argument = argument
    }

    /**
     * This overload takes an AutoCloseable second and stores it as argument. The second
     * parameter's type is what tells it apart from the overload above.
     */
    constructor(target: Any?, closeable: AutoCloseable?, code: Int, kind: Int) {
        this.kind = kind
        this.target = target
        this.argument = closeable
        this.code = code
    }

    override fun run() {
        when (kind) {
            0 -> {
                val callback = target as ResponseSender
                val response = argument as Serializable?
                val mailbox = callback.mailbox
                val id = code
                mailbox.deliver(id, response)
            }
            1 -> {
                val registry: ActivityResultRegistry = target as RegistryOwner
                val activityResult = (argument as DispatchResult).value
                val requestCode = code
                // Kind 1: a request code with no key mapped to it is dropped without any call.
                val key = registry.requestCodeToKey.get(requestCode)
                if (key != null) {
                    val registryEntry = registry.keyToEntry.get(key)
                    val resultCallback = registryEntry?.callback
                    // With no callback registered, the result is kept under its key instead of
                    // being delivered.
                    if (resultCallback == null) {
                        registry.parsedPendingResults.remove(key)
                        registry.keptResults.put(key, activityResult)
                    } else if (registry.launchedKeys.remove(key)) {
                        resultCallback.onResult(activityResult)
                    }
                }
            }
            2 -> {
                val registry: ActivityResultRegistry = target as RegistryOwner
                val exception = argument as IntentSender.SendIntentException
                val requestCode = code
                val intent = Intent("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                // The failed send is reported as RESULT_CANCELED, with the exception carried in
                // the intent extra.
                registry.dispatchResult(requestCode, Activity.RESULT_CANCELED, intent)
            }
            3 -> (target as ScrollListener).onGreatestScrollPercentageIncreased(code, argument as Bundle?)
            4 -> {
                val holder = target as CaptureHolder
                val session = argument as CameraCaptureSession?
                val captureCallback = holder.callback as CameraCaptureSession.CaptureCallback
                // For kind 4, code is the capture sequence id. In the default branch, code is the
                // error code passed to onError.
                val sequenceId = code
                captureCallback.onCaptureSequenceAborted(session, sequenceId)
            }
            else -> (target as CameraErrorListener).stateCallback.onError(argument as CameraDevice?, code)
        }
    }
}
