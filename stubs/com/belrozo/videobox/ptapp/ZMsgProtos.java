// Stands in for the messaging engine's protobuf messages (ZMsgProtos): only the members called, holding what they are built from.
package com.belrozo.videobox.ptapp;

import java.util.ArrayList;
import java.util.List;

public final class ZMsgProtos {
    private ZMsgProtos() {
    }

    /** Style ranges of a message's text. */
    public static final class FontStyle {
        private List<FontStyleItem> item = new ArrayList<>();

        public List<FontStyleItem> getItemList() {
            return item;
        }

        public int getItemCount() {
            return item.size();
        }

        public FontStyleItem getItem(int index) {
            return item.get(index);
        }
    }

    /** One style range: its style bits and its first and last character. */
    public static final class FontStyleItem {
        private long type;
        private int startpos;
        private int endpos;

        public long getType() {
            return type;
        }

        public int getStartpos() {
            return startpos;
        }

        public int getEndpos() {
            return endpos;
        }
    }

    /** A saved draft: draft is its JSON content, offset (may be null) its text's style ranges. */
    public static final class DraftItemInfo {
        private final String sessionId;
        private final String threadId;
        private final long threadServerTime;
        private final long lastEditingTime;
        private final long createdTime;
        private final String draft;
        private final FontStyle offset;

        public DraftItemInfo(String sessionId, String threadId, long threadServerTime, long lastEditingTime, long createdTime,
                String draft, FontStyle offset) {
            this.sessionId = sessionId;
            this.threadId = threadId == null ? "" : threadId;
            this.threadServerTime = threadServerTime;
            this.lastEditingTime = lastEditingTime;
            this.createdTime = createdTime;
            this.draft = draft;
            this.offset = offset;
        }

        public String getSessionId() {
            return sessionId;
        }

        public String getThreadId() {
            return threadId;
        }

        public long getThreadServerTime() {
            return threadServerTime;
        }

        public long getLastEditingTime() {
            return lastEditingTime;
        }

        public long getCreatedTime() {
            return createdTime;
        }

        public String getDraft() {
            return draft;
        }

        public boolean hasOffset() {
            return offset != null;
        }

        public FontStyle getOffset() {
            return offset;
        }
    }

    public static final class DraftItemInfoList {
        private final List<DraftItemInfo> items;

        public DraftItemInfoList(List<DraftItemInfo> items) {
            this.items = new ArrayList<>(items);
        }

        public List<DraftItemInfo> getDraftItemList() {
            return items;
        }
    }

    /** The shortcuts one chat app offers in the compose box. */
    public static final class OneChatAppShortcuts {
    }
}
