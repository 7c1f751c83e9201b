/*
 * An ordered list of ContextMenuItem; the constructor adds nothing, so every new list starts
 * empty.
 */
package us.zoom.proguard;

import android.content.Context;

import java.util.ArrayList;

/**
 * The items of a context menu, in order.
 */
public class ContextMenuItemList extends ArrayList<ContextMenuItem> {
    public ContextMenuItemList(Context context, Messenger inst) {
    }
}
