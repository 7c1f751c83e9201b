/*
 * Shows a join-or-cancel dialog for a public channel and, after a successful join, posts the room
 * as a fragment result. show packs the channel id, name and request key into arguments so they
 * outlast recreation; onCreateDialog reads them back and wires the buttons.
 */
package us.zoom.proguard;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.view.mm.MMZoomXMPPRoom;

import us.zoom.videomeetings.R;

/**
 * Asks whether to join a public channel. A join hands the room back as the fragment result under the request key.
 */
public class JoinChannelDialog extends DialogFragment {
    public static void show(FragmentManager fragmentManager, String channelId, String channelName, String requestKey, int requestCode) {
        Bundle args = new Bundle();
        args.putString("channelId", channelId);
        args.putString("channelName", channelName);
        args.putString("requestKey", requestKey);
        JoinChannelDialog dialog = new JoinChannelDialog();
        dialog.setArguments(args);
        // The dialog is added to fragmentManager, which then is its parent fragment manager, so
        // the requester must listen on that manager under requestKey.
        dialog.show(fragmentManager, JoinChannelDialog.class.getName());
    }

    @NonNull
    @Override
    public android.app.Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String channelId = args.getString("channelId");
        return new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.zm_join_channel_message, args.getString("channelName")))
                .setPositiveButton(R.string.zm_btn_join, (dialog, which) -> {
                    // A failed join posts nothing and the dialog just closes, so the requester
                    // only ever hears of success.
                    if (ZmInstanceHolder.getMessengerInstance().getZoomMessenger().joinChannel(channelId)) {
                        Bundle result = new Bundle();
                        // The result carries the room under "room" as a Serializable.
                        result.putSerializable("room", new MMZoomXMPPRoom(channelId));
                        getParentFragmentManager().setFragmentResult(args.getString("requestKey"), result);
                    }
                })
                .setNegativeButton(R.string.zm_btn_cancel, null).create();
    }
}
