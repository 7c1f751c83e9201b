// Stand-in for the Flutter embedding's BasicMessageChannel: a named channel on a BinaryMessenger that encodes with its codec.
package io.flutter.plugin.common;

public class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message, Reply<T> callback) {
        messenger.send(name, codec.encodeMessage(message), callback == null ? null : bytes -> callback.reply(codec.decodeMessage(bytes)));
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        // A handler that throws lets the exception escape here, while Flutter's channel catches a
        // RuntimeException from the handler, logs it and replies null.
        messenger.setMessageHandler(name, handler == null ? null
                : (bytes, reply) -> handler.onMessage(codec.decodeMessage(bytes), value -> reply.reply(codec.encodeMessage(value))));
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
