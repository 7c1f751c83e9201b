/*
 * Groups the notification models; Content holds a title, text and an extra JSON string, and all
 * three can change after construction.
 */
package us.zoom.proguard;

/** What a notification shows. */
public final class NotificationModels {
    private NotificationModels() {
    }

    /** A notification's title and text, with the JSON extra that its tap hands on. */
    public static class Content {
        private String title;
        /**
         * Kept as a CharSequence so that setBody can take styled text, although the constructor
         * takes a plain String.
         */
        private CharSequence contents;
        /**
         * Null until setExtraJson is called.
         */
        private String extraJson;

        public Content(String title, String contents) {
            this.title = title;
            this.contents = contents;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public CharSequence getContents() {
            return contents;
        }

        public void setBody(CharSequence contents) {
            this.contents = contents;
        }

        public String getExtraJson() {
            return extraJson;
        }

        public void setExtraJson(String extraJson) {
            this.extraJson = extraJson;
        }
    }
}
