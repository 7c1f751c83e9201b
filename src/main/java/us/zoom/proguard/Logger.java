package us.zoom.proguard;

/** The SDK's short logger: a tag and a message, to logcat through {@link Logger2}. */
public final class Logger {
    private Logger() {
    }

    public static void e(String tag, String msg) {
        Logger2.e(tag, msg);
    }
}
