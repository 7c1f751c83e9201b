// Stand-in for the native annotation engine's manager: present while a run has started annotation; it keeps the whiteboard's page names.
package com.belrozo.annotate;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class ZmAnnotationMgr {
    @Nullable
    private static ZmAnnotationMgr sInstance;
    private final List<String> mPageNames = new ArrayList<>();

    private ZmAnnotationMgr() {
    }

    @Nullable
    public static ZmAnnotationMgr getInstance() {
        return sInstance;
    }

    public static void start() {
        sInstance = new ZmAnnotationMgr();
    }

    public static void stop() {
        sInstance = null;
    }

    /** Adds a whiteboard page; the last one added is the current page. */
    public void addPage(@NonNull String name) {
        mPageNames.add(name);
    }

    @Nullable
    public String getCurrentPageName() {
        return mPageNames.isEmpty() ? null : mPageNames.get(mPageNames.size() - 1);
    }

    public void renameCurrentPage(@NonNull String name) {
        if (!mPageNames.isEmpty()) {
            mPageNames.set(mPageNames.size() - 1, name);
        }
    }
}
