/*
 * create returns a plain menu object. createDialog makes the DialogFragment, keeping the items and
 * listener in plain fields, not in arguments. onCreateDialog builds one spanned title per item,
 * and a tap reports that item's action id to onContextMenuClick. onStart places the window by the
 * position set beforehand.
 */
package us.zoom.proguard;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A menu of items, each with its icon and text colour, that reports the item the user picks.
 */
public class ZmContextMenu {
    public static ZmContextMenu create(FragmentActivity activity) {
        return new ZmContextMenu();
    }

    public Dialog createDialog(ContextMenuItemList items, Listener listener) {
        Dialog dialog = new Dialog();
        dialog.items = items;
        dialog.listener = listener;
        return dialog;
    }

    public interface Listener {
        void onContextMenuClick(View view, int menuId);

        void onDismiss(int menuId);

        void onShow(View view, int type, CharSequence itemTitle, Object data);
    }

    public static class Dialog extends DialogFragment {
        /**
         * Held only in fields, these are lost when the system recreates the fragment, which is the
         * case onCreateDialog checks for.
         */
        private ContextMenuItemList items;
        private Listener listener;
        private int position;

        /** 0 shows the menu at the bottom of the screen, any other value in the middle. */
        public void setPosition(int position) {
            this.position = position;
        }

        @NonNull
        @Override
        public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            if (items == null) {
                // Recreated without its items: nothing to offer.
                setShowsDialog(false);
                dismiss();
                return super.onCreateDialog(savedInstanceState);
            }
            CharSequence[] titles = new CharSequence[items.size()];
            for (int i = 0; i < titles.length; i++) {
                ContextMenuItem item = items.get(i);
                // For the title "Copy" the text is "  Copy". The ImageSpan turns index 0 into the
                // icon, index 1 stays as a gap, and the colour span covers indexes 2 to 6, the
                // title itself.
                SpannableStringBuilder title = new SpannableStringBuilder("  " + item.getTitle());
                title.setSpan(new ImageSpan(requireContext(), item.getIconRes()), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title.setSpan(new ForegroundColorSpan(item.getTextColor()), 2, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                titles[i] = title;
            }
            return new AlertDialog.Builder(requireContext())
                    .setItems(titles, (dialog, which) -> listener.onContextMenuClick(null, items.get(which).getAction())).create();
        }

        @Override
        public void onStart() {
            super.onStart();
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Set in onStart because the window exists by then, so setPosition must be called
                // before the dialog starts.
                getDialog().getWindow().setGravity(position == 0 ? Gravity.BOTTOM : Gravity.CENTER);
            }
        }
    }
}
