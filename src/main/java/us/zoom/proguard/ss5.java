/*
 * Holds static helpers only; the private constructor blocks instances.
 */
package us.zoom.proguard;

import java.util.Objects;

/** String helpers of the SDK. */
public final class ss5 {
    private ss5() {
    }

    /** Null-safe equality: two nulls are equal, null and "" are not. */
    public static boolean d(String a, String b) {
        // String.equals compares exactly, so differences in case or whitespace count.
        return Objects.equals(a, b);
    }
}
