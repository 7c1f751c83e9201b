package us.zoom.proguard;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import us.zoom.videomeetings.R;

/**
 * The rows of the drafts list: each draft's text; a tap or a long press goes to the listener.
 */
public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.DraftViewHolder> {
    public interface OnDraftActionListener {
        void onItemClick(DraftInfo draft);

        boolean onItemLongClick(DraftInfo draft);
    }

    private final Context context;
    private final List<DraftInfo> drafts = new ArrayList<>();
    private OnDraftActionListener listener;

    public DraftsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnDraftActionListener listener) {
        this.listener = listener;
    }

    public void setDrafts(List<DraftInfo> list) {
        drafts.clear();
        if (list != null) {
            drafts.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Takes out the row of the session's (threadId empty) or thread's draft. */
    public void removeDraft(String sessionId, String threadId) {
        for (int i = 0; i < drafts.size(); i++) {
            DraftInfo draft = drafts.get(i);
            if (draft.getSessionId().equals(sessionId)
                    && TextUtils.equals(StringUtils.safeString(draft.getThreadId()), StringUtils.safeString(threadId))) {
                drafts.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    @Override
    public int getItemCount() {
        return drafts.size();
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(context);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.zm_draft_item_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DraftViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        DraftInfo draft = drafts.get(position);
        ((TextView) holder.itemView).setText(draft.getText());
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(draft);
            }
        });
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(draft));
    }

    static class DraftViewHolder extends RecyclerView.ViewHolder {
        DraftViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
