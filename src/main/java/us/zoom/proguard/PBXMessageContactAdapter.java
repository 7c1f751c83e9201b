/*
 * Feeds a RecyclerView list of SMS conversation members. The adapter keeps the contact list given
 * at construction and inflates one row layout per item. It passes each ViewHolder the contact and
 * whether it is the last row. The ViewHolder chooses an avatar, presence indicator and text lines
 * from the contact's forward name, buddy info and phone number, and sends row clicks to the shared
 * listener.
 */
package us.zoom.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.sip.sms.PBXMessageContact;

import java.util.List;

import us.zoom.uicommon.widget.recyclerview.BaseRecyclerAdapter;
import us.zoom.videomeetings.R;
import us.zoom.zmsg.model.ZmBuddyMetaInfo;
import us.zoom.zmsg.view.PresenceStateView;

public class PBXMessageContactAdapter extends BaseRecyclerAdapter<PBXMessageContact> {

    public PBXMessageContactAdapter(Context context, @NonNull List<PBXMessageContact> data,
            @Nullable OnRecyclerViewListener listener) {
        super(context);
        setData(data);
        setOnRecyclerViewListener(listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Uses the holder's current adapter position rather than the position argument. isLast is
        // true when that position equals getItemCount() - 1, for example position 4 of 5 items.
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bind(getItem(holder.getAdapterPosition()),
                    holder.getAdapterPosition() == getItemCount() - 1);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // mListener is handed to every holder, so all rows report clicks to the same listener.
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.zm_pbx_sms_conversation_member_item, parent, false
                ),
                mListener
        );
    }

    static class ViewHolder extends BaseViewHolder {
        private View firstItemPlaceholder;
        private AvatarView avatarView;
        private PresenceStateView presenceStateView;
        private TextView screenNameText;
        private TextView customMessageText;

        private View bottomDivider;
        private View lastItemPlaceholder;

        public ViewHolder(@NonNull View itemView, @Nullable OnRecyclerViewListener listener) {
            super(itemView);
            firstItemPlaceholder = itemView.findViewById(R.id.first_item_placeholder);
            avatarView = itemView.findViewById(R.id.avatarView);
            presenceStateView = itemView.findViewById(R.id.presenceStateView);
            screenNameText = itemView.findViewById(R.id.txtScreenName);
            customMessageText = itemView.findViewById(R.id.txtCustomMessage);
            bottomDivider = itemView.findViewById(R.id.bottom_divider);
            lastItemPlaceholder = itemView.findViewById(R.id.last_item_placeholder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener leaves rows clickable but does nothing; the reported
                    // position is read at click time.
                    if (listener != null) {
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
        }

        public void bind(@Nullable PBXMessageContact contact, boolean isLast) {
            Context context = itemView.getContext();
            // Returns before changing any view when the context or the contact is missing.
            if (context == null || contact == null) {
                return;
            }
            firstItemPlaceholder.setVisibility(getAdapterPosition() == 0 ? View.VISIBLE : View.GONE);
            // Prefixes the number with its type when there is one. With type "Mobile" and number
            // "555 0100" the result is "Mobile: 555 0100"; with no type it is just "555 0100".
            String phoneNumber = TextUtils.isEmpty(contact.getNumberType()) ? contact.getDisplayPhoneNumber() :
                contact.getNumberType() + ": " + contact.getDisplayPhoneNumber();
            ZmBuddyMetaInfo info = contact.getItem();
            String forwardName = contact.getForwardName();
            // A forward name takes priority over buddy info: the row shows the group avatar, the
            // name inside the formatted string and the untyped display number.
            if (!StringUtil.isEmptyOrNull(forwardName)) {
                avatarView.setAvatar(new AvatarView.ParamsBuilder(0, true)
                                .setResource(R.drawable.zm_ic_avatar_group, null));

                presenceStateView.setVisibility(View.GONE);
                screenNameText.setText(context.getString(R.string.zm_pbx_you_100064, forwardName));
                customMessageText.setVisibility(View.VISIBLE);
                customMessageText.setText(contact.getDisplayPhoneNumber());
            } else {
                if (info == null) {
                    avatarView.setDefaultAvatar(0, true);

                    presenceStateView.setVisibility(View.GONE);
                    // Checks the display name but shows the screen name. With no display name, the
                    // phone line becomes the title and the second line is hidden.
                    if (StringUtil.isEmptyOrNull(contact.getDisplayName())) {
                        screenNameText.setText(phoneNumber);
                        customMessageText.setVisibility(View.GONE);
                    } else {
                        screenNameText.setText(contact.getScreenName());
                        customMessageText.setVisibility(View.VISIBLE);
                        customMessageText.setText(phoneNumber);
                    }
                } else {
                    avatarView.setAvatar(AvatarParamsUtils.fromBuddy(info));

                    // Presence is hidden for the user's own entry, personal contacts and shared
                    // global directory entries; otherwise the view is reset before the new state
                    // is set.
                    if (contact.isSelf() || info.isPersonalContact() || info.isSharedGlobalDirectory()) {
                        presenceStateView.setVisibility(View.GONE);
                    } else {
                        presenceStateView.setVisibility(View.VISIBLE);
                        presenceStateView.reset();
                        presenceStateView.setState(info);
                    }
                    screenNameText.setText(contact.getScreenName());
                    customMessageText.setVisibility(View.VISIBLE);
                    customMessageText.setText(phoneNumber);
                }
            }
            // Each branch sets every visibility explicitly, because recycled rows keep the
            // previous item's state. The last row swaps its divider for the trailing placeholder.
            bottomDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
            lastItemPlaceholder.setVisibility(isLast ? View.VISIBLE : View.GONE);
        }

    }
}
