package webview

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

/** What a web-view callback needs to reach Dart. */
class MessageHost(val instanceManager: InstanceManager, val messenger: BinaryMessenger) {
    fun messageCodec(): MessageCodec<Any?> = StandardMessageCodec.INSTANCE
}
