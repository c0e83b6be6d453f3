package scanner

import io.flutter.plugin.common.MethodChannel

/** Holds the scanner call that waits for an answer. */
class ScannerHandler {
    var pendingResult: MethodChannel.Result? = null
}
