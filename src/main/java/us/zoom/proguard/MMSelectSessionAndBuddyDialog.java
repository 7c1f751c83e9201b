/*
 * Shows the session-and-buddy picker as a dialog. show packs the caller's options and the result
 * routing key into arguments and adds the fragment at once under a fixed tag. The dialog overrides
 * sizing, padding and dismissal, and sends tablet results back through FragmentResultHelper so the
 * listener registered for the request key receives them.
 */
package us.zoom.proguard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.uicommon.fragment.BaseDialogFragment;
import us.zoom.videomeetings.R;

public class MMSelectSessionAndBuddyDialog extends SelectSessionAndBuddyFragment {

    /**
     * 打开MMSelectSession界面
     *
     * @param resultData  透传参数
     * @param needE2E     是否需要显示E2E会话数据
     * @param showBlock   是否显示被黑名单的会话
     * @param showNotes   是否显示自己的笔记
     * @param uiMode      界面UI模式
     * @param selectedSession 当前已选择的会话 id
     * @param sourceType  搜索来源类型
     * @param requestCode FragmentResultListener的requestCode
     * @param requestKey FragmentResultListener的requestKey
     */
    public static void show(@NonNull Fragment fragment, @Nullable Bundle resultData,
            boolean needE2E, boolean showBlock, boolean showNotes,
            int uiMode, @Nullable String selectedSession, int sourceType,
            int requestCode, String requestKey) {
        FragmentManager fragmentManager = fragment.getParentFragmentManager();
        // Proceeds only when BaseDialogFragment.shouldShow allows this tag in the parent manager;
        // otherwise nothing is created.
        if (BaseDialogFragment.shouldShow(fragmentManager, "MMSelectSessionAndBuddyFragment", null)) {
            MMSelectSessionAndBuddyDialog dialog = new MMSelectSessionAndBuddyDialog();
            Bundle args = new Bundle();
            // A null resultData simply leaves the key out of the arguments instead of storing
            // null.
            if (resultData != null) {
                args.putBundle(ARG_RESULT_DATA, resultData);
            }
            args.putBoolean(ARG_CONTAIN_E2E, needE2E);
            args.putBoolean(ARG_CONTAIN_BLOCK, showBlock);
            args.putBoolean(ARG_CONTAIN_NOTES, showNotes);
            args.putInt(ARG_SEARCH_SELECTED_UI_MODE, uiMode);
            args.putString(ARG_SEARCH_SELECTED_SESSION_ID, selectedSession);
            args.putInt(ARG_SEARCH_SOURCE_TYPE, sourceType);
            // Stores the request key and code so that setTabletFragmentResult can later route the
            // result through deliverResult.
            FragmentResultHelper.putRequestInfo(args, requestKey, requestCode);
            dialog.setArguments(args);
            // When the caller is itself a dialog fragment, the picker shares its container
            // fragment.
            if (fragment instanceof BaseDialogFragment) {
                dialog.setContainer(
                        ((BaseDialogFragment) fragment).getContainerFragment());
            }
            // showNow commits at once, so the fragment is added when show returns.
            dialog.showNow(fragmentManager, "MMSelectSessionAndBuddyFragment");
        }
    }

    @Override
    public void dismiss() {
        // Dismissal goes through finishFragment rather than the standard dialog dismissal.
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogFactory.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        v.setPadding(
                0,
                0,
                0,
                getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size)
        );
        Dialog dialog = getDialog();
        // The content view is placed into the AlertDialog only when it is shown as a dialog; the
        // listener then re-runs adjustDialogSize after every layout change, so the size follows
        // the content.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(v);
            v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    adjustDialogSize(dialog);
                }
            });
        }
    }

    @Override
    public void setTabletFragmentResult(@Nullable Bundle bundle) {
        super.setTabletFragmentResult(bundle);
        // The superclass always receives the bundle; only a non-null bundle is delivered to the
        // result listener.
        if (bundle == null) {
            return;
        }
        FragmentResultHelper.deliverResult(this, bundle);
    }
}
