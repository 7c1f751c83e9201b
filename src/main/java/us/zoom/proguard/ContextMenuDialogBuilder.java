/*
 * Collects an adapter and a click listener and hands them to ContextMenuDialog.newInstance.
 */
package us.zoom.proguard;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Builds a {@link ContextMenuDialog} from a menu adapter and what to do when an entry is picked.
 */
public class ContextMenuDialogBuilder {
    private ContextMenuListAdapter<?> adapter;
    private ContextMenuDialog.OnContextMenuClickListener listener;

    private ContextMenuDialogBuilder() {
    }

    @NonNull
    public static ContextMenuDialogBuilder from(@NonNull Context context) {
        // Each call returns a fresh, empty builder.
        return new ContextMenuDialogBuilder();
    }

    @NonNull
    public ContextMenuDialogBuilder setAdapter(@NonNull ContextMenuListAdapter<?> adapter,
            @NonNull ContextMenuDialog.OnContextMenuClickListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        return this;
    }

    @NonNull
    public ContextMenuDialog build() {
        // Calling build before setAdapter gives a dialog with no adapter, which dismisses itself
        // when it creates its dialog.
        return ContextMenuDialog.newInstance(adapter, listener);
    }
}
