package scanner

import io.flutter.plugin.common.EventChannel

/** Keeps the event sink of the barcode stream while Dart listens. */
class BarcodeStreamHandler : EventChannel.StreamHandler {
    var eventSink: EventChannel.EventSink? = null

    override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
        eventSink = events
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }
}
