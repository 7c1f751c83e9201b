/*
 * Renames the current whiteboard page through the annotation manager singleton, and does nothing
 * when there is no manager instance or the name is empty.
 */
package com.belrozo.annotate;

import androidx.annotation.NonNull;

/** Whiteboard actions on the annotation engine. */
public final class AnnoUtil {
    private AnnoUtil() {
    }

    /** Renames the current whiteboard page; a blank name keeps the old one. */
    public static void renamePage(@NonNull String name) {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr != null && !name.isEmpty()) {
            mgr.renameCurrentPage(name);
        }
    }
}
