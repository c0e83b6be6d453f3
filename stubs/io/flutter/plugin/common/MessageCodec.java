// Stand-in for the Flutter engine's io.flutter.plugin.common.MessageCodec: messages stay objects
// here, so a codec only names the channel's message type.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
