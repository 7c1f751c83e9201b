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
}
