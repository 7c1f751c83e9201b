/*
 * Forwards each call to Logger2: log at info level, logError at error level with a cause, and e at
 * error level without one.
 */
package us.zoom.proguard;

/** The SDK's short logger: a tag and a message, to logcat through {@link Logger2}. */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String msg, Object... args) {
        Logger2.info(tag, msg, args);
    }

    public static void logError(String tag, Throwable t, String msg, Object... args) {
        Logger2.error(tag, t, msg, args);
    }

    public static void e(String tag, String msg, Object... args) {
        Logger2.e(tag, msg, args);
    }
}
