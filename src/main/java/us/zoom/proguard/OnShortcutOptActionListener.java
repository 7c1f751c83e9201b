/*
 * A callback for rows of the shortcut list, given the row's holder, its option, the action code
 * and the position.
 */
package us.zoom.proguard;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told of an action on a row of the shortcuts list: 1 starts a drag, 3 toggles the shortcut.
 */
public interface OnShortcutOptActionListener {
    void onAction(RecyclerView.ViewHolder viewHolder, ComposeShortcutOption option, int action, int position);
}
