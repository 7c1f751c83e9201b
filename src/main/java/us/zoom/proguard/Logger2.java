/*
 * Formats a message and writes it to logcat through log, which every short-named method calls with
 * its fixed priority and an optional cause. The pairs d and debug, i and info, e and error share
 * one level, and so do w, warn and warning.
 */
package us.zoom.proguard;

import android.util.Log;

import java.util.Locale;

/** The SDK's logger: a tag, an optional cause, and a message with optional format arguments, to logcat. */
public final class Logger2 {
    private Logger2() {
    }

    private static String format(String msg, Object... args) {
        // With no arguments the message is printed as is, so a "%" in it is not parsed. With
        // arguments, Locale.US fixes number formatting, so "%.1f" with 1.5 gives "1.5" whatever
        // the device locale.
        return args == null || args.length == 0 ? String.valueOf(msg) : String.format(Locale.US, msg, args);
    }

    public static void log(int priority, String tag, Throwable t, String msg, Object... args) {
        // A cause adds a newline and its stack trace after the message.
        Log.println(priority, tag, t == null ? format(msg, args) : format(msg, args) + '\n' + Log.getStackTraceString(t));
    }

    public static void a(String tag, String msg, Object... args) { log(Log.ASSERT, tag, null, msg, args); }

    public static void d(String tag, String msg, Object... args) { log(Log.DEBUG, tag, null, msg, args); }

    public static void debug(String tag, String msg, Object... args) { log(Log.DEBUG, tag, null, msg, args); }

    public static void i(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }

    public static void info(String tag, String msg, Object... args) { log(Log.INFO, tag, null, msg, args); }

    public static void w(String tag, String msg, Object... args) { log(Log.WARN, tag, null, msg, args); }

    public static void warn(String tag, String msg, Object... args) { log(Log.WARN, tag, null, msg, args); }

    public static void warning(String tag, String msg, Object... args) { log(Log.WARN, tag, null, msg, args); }

    public static void warning(String tag, Throwable t, String msg, Object... args) { log(Log.WARN, tag, t, msg, args); }

    public static void e(String tag, String msg, Object... args) { log(Log.ERROR, tag, null, msg, args); }

    public static void e(String tag, Throwable t, String msg, Object... args) { log(Log.ERROR, tag, t, msg, args); }

    public static void error(String tag, String msg, Object... args) { log(Log.ERROR, tag, null, msg, args); }

    public static void error(String tag, Throwable t, String msg, Object... args) { log(Log.ERROR, tag, t, msg, args); }
}
