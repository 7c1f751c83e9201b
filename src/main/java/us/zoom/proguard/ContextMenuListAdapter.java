/*
 * Feeds a context menu's items to a list view as one text row each, through the BaseAdapter calls
 * getCount, getItem, getItemId and getView. The items are copied once at construction and not
 * changed afterwards.
 */
package us.zoom.proguard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The rows of a context menu, one per item: its title, with its icon when the item shows one.
 */
public class ContextMenuListAdapter<T extends ContextMenuItem> extends BaseAdapter {
    private final Context context;
    private final List<T> items;

    public ContextMenuListAdapter(Context context, List<? extends T> items) {
        this.context = context;
        // Because of the copy, later changes to the caller's list never reach the rows.
        this.items = new ArrayList<>(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; the inflated layout's root must be
        // a TextView for the cast to hold.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.zm_context_menu_item, parent, false);
        T item = items.get(position);
        view.setText(item.getTitle());
        // A resource id of 0 clears the start drawable, so a reused row keeps no icon from its
        // previous item.
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.isShowIcon() ? item.getIconRes() : 0, 0, 0, 0);
        return view;
    }
}
