/*
 * Static helpers that treat null as an empty string. safeString does that mapping, and the
 * comparisons build on it or on trimming, so isSameString(null, "") is true. isEmpty and isEqual
 * only forward.
 */
package us.zoom.proguard;

import java.util.Collection;

/** String checks the SDK's code shares; null counts as empty. */
public final class StringUtils {
    private StringUtils() {
    }

    public static String safeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmptyOrNull(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(String s) {
        return isEmptyOrNull(s);
    }

    public static boolean isEmptyOrSpace(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isSameString(String a, String b) {
        return safeString(a).equals(safeString(b));
    }

    public static boolean isEqual(String a, String b) {
        return isSameString(a, b);
    }

    public static boolean isSameEmail(String a, String b) {
        // A null or blank first address never matches, not even an equal second one. Otherwise
        // both are trimmed and compared ignoring case, so " Ab " matches "ab".
        return !isEmptyOrSpace(a) && a.trim().equalsIgnoreCase(safeString(b).trim());
    }

    public static boolean isValidSearchKey(String key) {
        return !isEmptyOrSpace(key);
    }

    public static String join(Collection<String> items, String separator) {
        return String.join(safeString(separator), items);
    }
}
