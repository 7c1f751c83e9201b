/*
 * Both checks delegate to StringUtils.isEmptyOrNull, so isEmpty also answers true for null.
 */
package us.zoom.proguard;

/** The SDK's other name for the empty-string checks of {@link StringUtils}. */
public final class ZmStrUtils {
    private ZmStrUtils() {
    }

    public static boolean isEmptyOrNull(String s) {
        return StringUtils.isEmptyOrNull(s);
    }

    public static boolean isEmpty(String s) {
        return StringUtils.isEmptyOrNull(s);
    }
}
