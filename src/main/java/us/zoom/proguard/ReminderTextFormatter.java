/*
 * Fills a reminder's message template from a list whose first entry is the template, replacing
 * each placeholder with the entry whose number it carries.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Writes a reminder's text: its loc-key with each "%n$@" replaced by loc-arg n. */
public final class ReminderTextFormatter {
    /**
     * Captures only one digit, so placeholders can name loc-args 1 to 9.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d)\\$@");

    private ReminderTextFormatter() {
    }

    /**
     * {@code args} holds the loc-key, then the loc-args. Returns {@code fallback} when there is no
     * loc-key or a placeholder names an argument that is absent.
     */
    @Nullable
    public static String format(@Nullable List<Object> args, @Nullable String fallback, @NonNull Context context) {
        if (args == null || args.isEmpty() || args.get(0) == null) {
            return fallback;
        }
        Matcher matcher = PLACEHOLDER.matcher(String.valueOf(args.get(0)));
        StringBuffer text = new StringBuffer();
        while (matcher.find()) {
            int index = Integer.parseInt(matcher.group(1));
            // Index 0 would name the template itself, so it also counts as absent; with three
            // entries, "%3$@" returns the fallback.
            if (index < 1 || index >= args.size()) {
                return fallback;
            }
            // Quoting keeps "$" and "\" in an argument literal, and a null argument is written as
            // "null"; for example, ["Call %1$@", "x"] gives "Call x".
            matcher.appendReplacement(text, Matcher.quoteReplacement(String.valueOf(args.get(index))));
        }
        matcher.appendTail(text);
        return text.toString();
    }
}
