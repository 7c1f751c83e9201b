/*
 * Shows message drafts as plain text rows in a RecyclerView. The screen fills it with setDrafts
 * and takes single rows out with removeDraft. Each bind turns web URLs in the text into spans that
 * post an OpenLinkEvent on the default EventBus, while taps and long presses elsewhere on the row
 * go to the listener.
 */
package us.zoom.proguard;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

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
    /**
     * Read when a row is clicked, not when it is bound, so a listener set later still reaches rows
     * already shown; while null, taps do nothing.
     */
    private OnDraftActionListener listener;

    public DraftsAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnDraftActionListener listener) {
        this.listener = listener;
    }

    public void setDrafts(List<DraftInfo> list) {
        // The adapter keeps its own copy; a null list just empties it, and every row is redrawn.
        drafts.clear();
        if (list != null) {
            drafts.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Takes out the row of the session's (threadId empty) or thread's draft. */
    public void removeDraft(String sessionId, String threadId) {
        // Only the first matching draft is removed, then the loop returns; with no match nothing
        // changes. Both threadIds go through StringUtils.safeString before TextUtils.equals
        // compares them.
        for (int i = 0; i < drafts.size(); i++) {
            DraftInfo draft = drafts.get(i);
            if (draft.getSessionId().equals(sessionId)
                    && TextUtils.equals(StringUtils.safeString(draft.getThreadId()), StringUtils.safeString(threadId))) {
                drafts.remove(i);
                // Only the removed row is reported, so the rows below shift without a full redraw.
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
        // LinkMovementMethod is what delivers taps to the ClickableSpans set in onBindViewHolder.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        int padding = context.getResources().getDimensionPixelSize(R.dimen.zm_draft_item_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DraftViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        DraftInfo draft = drafts.get(position);
        // A link in the text posts an OpenLinkEvent, which the screen handles.
        SpannableString text = new SpannableString(StringUtils.safeString(draft.getText()));
        Linkify.addLinks(text, Linkify.WEB_URLS);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            // Start and end are read before removeSpan, since a removed span no longer has a
            // position in the text.
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            // The ClickableSpan covers the URLSpan's exact range, so a tap on the link posts the
            // event with that URL in place of the URLSpan's own handling.
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    EventBus.getDefault().post(new OpenLinkEvent(draft.getSessionId(), span.getURL()));
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) holder.itemView).setText(text);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(draft);
            }
        });
        // With no listener this returns false, so the long press is not consumed.
        holder.itemView.setOnLongClickListener(v -> listener != null && listener.onItemLongClick(draft));
    }

    static class DraftViewHolder extends RecyclerView.ViewHolder {
        DraftViewHolder(@NonNull TextView itemView) {
            super(itemView);
        }
    }
}
