package webview

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** What a JavaScript channel needs to reach Dart. */
class ApiRegistrar(val instanceManager: InstanceManager, val binaryMessenger: BinaryMessenger) {
    fun createCodec(): MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}
