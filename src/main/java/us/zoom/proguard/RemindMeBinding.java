/*
 * Inflates the remind-me sheet layout and looks up its list and cancel button once, so callers
 * reach them as fields.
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
 * View binding of zm_remind_me_sheet.xml.
 */
public final class RemindMeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final View btnCancel;

    private RemindMeBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Both views must exist in the layout, because a missing id would leave null in a field
        // declared non-null.
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.btnCancel = rootView.findViewById(R.id.btnCancel);
    }

    @NonNull
    public static RemindMeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated detached and then added by hand, so the root is the same whether or
        // not it gets attached.
        View root = inflater.inflate(R.layout.zm_remind_me_sheet, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        // The layout's root must be a LinearLayout, or this cast throws.
        return new RemindMeBinding((LinearLayout) root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
