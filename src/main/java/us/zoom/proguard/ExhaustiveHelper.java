/*
 * Returns its argument unchanged, so wrapping an expression changes nothing at run time.
 */
package us.zoom.proguard;

public final class ExhaustiveHelper {
    private ExhaustiveHelper() {
    }

    /** Marks a value that each branch of a switch must give. */
    public static <T> T exhaustive(T value) {
        return value;
    }
}
