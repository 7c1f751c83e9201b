// Stand-in for the Flutter embedding's DartExecutor and its messenger: delivers each message to the handler set for
// its channel and hands the reply back. Dart is not here, so a caller plays the Dart side on the same messenger.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) handlers.remove(channel);
        else handlers.put(channel, handler);
    }

    /** With no handler on the channel the reply is null; a handler that throws is logged and answered with null. */
    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        // Here a message goes synchronously, on the calling thread, to the handler set on this
        // same messenger; Flutter's send passes it to the Dart side, and the reply arrives later.
        BinaryMessageHandler handler = handlers.get(channel);
        AtomicBoolean done = new AtomicBoolean();
        BinaryReply reply = bytes -> {
            if (done.getAndSet(true)) throw new IllegalStateException("Reply already submitted");
            if (callback != null) callback.reply(bytes);
        };
        if (handler == null) {
            reply.reply(null);
            return;
        }
        try {
            handler.onMessage(message, reply);
        } catch (Exception e) {
            Log.e("DartExecutor", "Uncaught exception in binary message listener", e);
            reply.reply(null);
        }
    }
}
