/*
 * Supplies the customize-shortcuts screen's menu adapter: a plain ContextMenuListAdapter over the
 * given items, built on the fragment's context, so the fragment must already be attached.
 */
package com.belrozo.videobox.fragment;

import java.util.List;

import us.zoom.proguard.ContextMenuItem;
import us.zoom.proguard.ContextMenuListAdapter;

/**
 * The messenger's customize-shortcuts screen, with its menu as a plain list.
 */
public class IMCustomizeComposeShortcutsFragment extends MMCustomizeComposeShortcutsFragment {
    @Override
    public ContextMenuListAdapter<ContextMenuItem> createMenuAdapter(List<? extends ContextMenuItem> list) {
        return new ContextMenuListAdapter<>(requireContext(), list);
    }
}
