/*
 * Wraps the inflated shortcut-customizing layout and looks up its back button, more-options button
 * and shortcut list once, at construction, so callers reach them as fields.
 */
package us.zoom.proguard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import us.zoom.videomeetings.R;

/**
 * View binding of zm_customize_compose_shortcuts.xml.
 */
public final class CustomizeComposeShortcutsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final View btnBack;
    @NonNull
    public final View moreOptionsBtn;
    @NonNull
    public final RecyclerView shortcutsRV;

    private CustomizeComposeShortcutsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.btnBack = rootView.findViewById(R.id.btnBack);
        this.moreOptionsBtn = rootView.findViewById(R.id.moreOptionsBtn);
        this.shortcutsRV = rootView.findViewById(R.id.shortcutsRV);
    }

    @NonNull
    public static CustomizeComposeShortcutsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attach false and adding the root by hand keeps root as the layout's own
        // view; attaching inside inflate would return the parent instead.
        View root = inflater.inflate(R.layout.zm_customize_compose_shortcuts, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The cast needs the layout's root to be a LinearLayout.
        return new CustomizeComposeShortcutsBinding((LinearLayout) root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
