/*
 * Returns a StringBuilder that starts with the text, or with "null" when the text is null; start
 * is another name for of.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

/** Starts a log message, to be continued with {@code append}. */
public final class LogBuilder {
    private LogBuilder() {
    }

    @NonNull
    public static StringBuilder of(String text) {
        return new StringBuilder(String.valueOf(text));
    }

    @NonNull
    public static StringBuilder start(String text) {
        return of(text);
    }
}
