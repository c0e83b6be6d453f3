// Stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger: keeps the Android
// side's method-call handlers, stream handlers and the Dart side's message handlers by channel
// name, and gives the Dart side (tests, the start example) its calls. Messages stay objects:
// nothing is encoded.
package io.flutter.plugin.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    /** The Dart side's handler for the messages of a BasicMessageChannel. */
    public interface DartMessageHandler {
        void onMessage(Object message, BasicMessageChannel.Reply<Object> reply);
    }

    private final Map<String, MethodChannel.MethodCallHandler> methodCallHandlers = new ConcurrentHashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new ConcurrentHashMap<>();
    private final Map<String, DartMessageHandler> dartMessageHandlers = new ConcurrentHashMap<>();

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        methodCallHandlers.put(channel, handler);
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        streamHandlers.put(channel, handler);
    }

    @SuppressWarnings("unchecked")
    <T> void send(String channel, T message, BasicMessageChannel.Reply<T> reply) {
        DartMessageHandler handler = dartMessageHandlers.get(channel);
        if (handler == null) {
            reply.reply(null);
            return;
        }
        handler.onMessage(message, value -> reply.reply((T) value));
    }

    /** Dart side: calls method on the channel; a channel without a handler answers notImplemented. */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodCallHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    /** Dart side: starts listening to an event channel. */
    public void listen(String channel, Object arguments, EventChannel.EventSink sink) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onListen(arguments, sink);
    }

    /** Dart side: stops listening to an event channel. */
    public void cancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onCancel(arguments);
    }

    /** Dart side: handles the messages sent on a BasicMessageChannel. */
    public void setDartMessageHandler(String channel, DartMessageHandler handler) {
        dartMessageHandlers.put(channel, handler);
    }
}
