// Stand-in for the messaging engine's GIF shortcut feature switch, which the account's server settings turn on
// (native in the real program): keeps what a run sets.
package us.zoom.proguard;

public final class ShortcutFeatures {
    private static boolean supported;

    private ShortcutFeatures() {
    }

    public static void setSupported(boolean value) {
        supported = value;
    }

    public static boolean isSupported() {
        return supported;
    }
}
