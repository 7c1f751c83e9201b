// Stand-in for the messaging engine's protobuf messages (generated from the engine's .proto in the real program):
// plain holders of the values the engine gives, with the members that callers use.
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public final class IMProtos {
    private IMProtos() {
    }

    public static final class ThreadDataResult {
        private final String xmsReqId;

        /**
         * A generated protobuf message has no public constructor and is made only through its
         * builder or parser, but this stub builds one directly from the request id.
         */
        public ThreadDataResult(String xmsReqId) {
            this.xmsReqId = xmsReqId;
        }

        public String getXmsReqId() {
            return xmsReqId;
        }
    }

    public static final class CustomizedComposeShortcutItem {
        private final String shortcutId;
        private final boolean isHide;
        private final boolean isInternal;

        private CustomizedComposeShortcutItem(Builder builder) {
            this.shortcutId = builder.shortcutId;
            this.isHide = builder.isHide;
            this.isInternal = builder.isInternal;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getShortcutId() {
            return shortcutId;
        }

        public boolean getIsHide() {
            return isHide;
        }

        public boolean getIsInternal() {
            return isInternal;
        }

        public static final class Builder {
            private String shortcutId = "";
            private boolean isHide;
            private boolean isInternal;

            /**
             * This stub takes null, while a generated protobuf builder's setter throws
             * NullPointerException for a null value.
             */
            public Builder setShortcutId(String shortcutId) {
                this.shortcutId = shortcutId;
                return this;
            }

            public Builder setIsHide(boolean isHide) {
                this.isHide = isHide;
                return this;
            }

            public Builder setIsInternal(boolean isInternal) {
                this.isInternal = isInternal;
                return this;
            }

            public CustomizedComposeShortcutItem build() {
                return new CustomizedComposeShortcutItem(this);
            }
        }
    }

    public static final class ChatAppsCustomizedComposeShortcuts {
        private final List<CustomizedComposeShortcutItem> items;

        private ChatAppsCustomizedComposeShortcuts(List<CustomizedComposeShortcutItem> items) {
            this.items = new ArrayList<>(items);
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * This stub hands back a modifiable list, while a generated protobuf message returns an
         * unmodifiable list for a repeated field.
         */
        public List<CustomizedComposeShortcutItem> getCustomizedComposeShortcutsList() {
            return items;
        }

        public static final class Builder {
            private final List<CustomizedComposeShortcutItem> items = new ArrayList<>();

            public Builder addAllCustomizedComposeShortcuts(Iterable<CustomizedComposeShortcutItem> values) {
                for (CustomizedComposeShortcutItem item : values) {
                    items.add(item);
                }
                return this;
            }

            public ChatAppsCustomizedComposeShortcuts build() {
                return new ChatAppsCustomizedComposeShortcuts(items);
            }
        }
    }
}
