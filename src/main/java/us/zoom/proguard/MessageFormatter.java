/*
 * Appends the parts in order to a new builder and returns it for more appends; a null part appears
 * as "null".
 */
package us.zoom.proguard;

/** Joins the parts of a log line. */
public final class MessageFormatter {
    private MessageFormatter() {
    }

    public static StringBuilder concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder;
    }
}
