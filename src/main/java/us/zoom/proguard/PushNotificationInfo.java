/*
 * Groups the push notification models; Target holds a title and a text, both set once in its
 * constructor.
 */
package us.zoom.proguard;

/** What a phone or workspace push notifies about. */
public final class PushNotificationInfo {
    private PushNotificationInfo() {
    }

    /** The title and text a push names. */
    public static class Target {
        private final String title;
        private final String text;

        public Target(String title, String text) {
            this.title = title;
            this.text = text;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }
    }
}
