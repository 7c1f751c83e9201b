/*
 * Acts as the Dart side of the app's generated platform channels. Each channel name is PREFIX plus
 * "Api.method", and every message is encoded with PlatformGingerService's codec. send posts a call
 * on the engine's binary messenger and fills an AtomicReference when the reply arrives; call then
 * waits through await, which keeps idling Robolectric's main looper where replies and handlers
 * run. listen registers handlers for native-to-Dart calls that record the first argument and
 * answer success.
 */
package io.flutter.embedding.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixnorex.platform_communication.PlatformGingerService;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Plays the Dart side of the app's platform channels, on the messenger of the activity's engine, with the app's codec. */
public final class DartSide {
    public static final String PREFIX = "dev.flutter.pigeon.hs_platform_services.";
    /**
     * One codec encodes and decodes everything, so arguments must be types that codec can write.
     */
    private static final MessageCodec<Object> CODEC = PlatformGingerService.Companion.getCodec();
    /**
     * A unique object compared by identity, which keeps "no reply yet" apart from null, the
     * decoded empty reply.
     */
    public static final Object NO_REPLY = new Object();

    public static BinaryMessenger messenger(FlutterFragmentActivity activity) {
        return activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();
    }

    /** Dart has drawn its first frame: the activity's engine now shows the Flutter UI. */
    public static void firstFrame(FlutterFragmentActivity activity) {
        activity.getFlutterEngine().getRenderer().onFirstFrame();
    }

    /** Calls a host API method ("Api.method") as Dart does; returns the decoded reply, null when the reply was empty, NO_REPLY when none came in 5 s. */
    public static Object call(FlutterFragmentActivity activity, String method, Object... args) {
        AtomicReference<Object> reply = send(activity, method, args);
        await(() -> reply.get() != NO_REPLY);
        return reply.get();
    }

    /** Sends the call without waiting: the reference holds NO_REPLY until the decoded reply comes. */
    public static AtomicReference<Object> send(FlutterFragmentActivity activity, String method, Object... args) {
        AtomicReference<Object> reply = new AtomicReference<>(NO_REPLY);
        // No arguments encode a null message rather than an empty list. call(activity, "Api.m")
        // sends null, while call(activity, "Api.m", "a") sends ["a"].
        messenger(activity).send(PREFIX + method, CODEC.encodeMessage(args.length == 0 ? null : Arrays.asList(args)),
                bytes -> reply.set(CODEC.decodeMessage(bytes)));
        return reply;
    }

    /** Answers a native-to-Dart method ("Api.method") with success, keeping the arguments of each call. */
    public static List<Object> listen(FlutterFragmentActivity activity, String method) {
        List<Object> received = new ArrayList<>();
        listen(activity, method, received::add);
        return received;
    }

    public static void listen(FlutterFragmentActivity activity, String method, Consumer<Object> onMessage) {
        messenger(activity).setMessageHandler(PREFIX + method, (bytes, reply) -> {
            // Only the first element of the argument list is passed on; later arguments are
            // dropped.
            onMessage.accept(((List<?>) CODEC.decodeMessage(bytes)).get(0));
            // The one-element list [null] is the success reply for a method without a result.
            reply.reply(CODEC.encodeMessage(Arrays.asList((Object) null)));
        });
    }

    /** Runs the main looper until the condition holds (work posted from other threads included), at most 5 s. */
    public static void await(BooleanSupplier condition) {
        // It idles first and checks afterwards, sleeping 10 ms between rounds so other threads can
        // post work. On timeout it returns quietly, leaving the caller's assertions to fail.
        long end = System.currentTimeMillis() + 5000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
    }
}
