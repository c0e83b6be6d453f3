// Stand-in for the Flutter engine's io.flutter.plugin.common.BasicMessageChannel: sends a message
// to the Dart side through the BinaryMessenger (the object itself, not encoded).
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    public interface Reply<T> {
        void reply(T reply);
    }

    private final BinaryMessenger messenger;
    private final String name;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(T message, Reply<T> callback) {
        messenger.send(name, message, callback);
    }
}
