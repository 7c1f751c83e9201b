/*
 * Shows a two-part info label: a waiting message whose surrounding group is shown or hidden, and a
 * sharing title that is hidden on its own. On attach it registers with the proxy as a listener and
 * replays whatever non-null waiting and share-user content the proxy holds. Later listener
 * callbacks reach the labels only while the view is attached. On detach it unregisters and drops
 * the proxy and every view reference, so a later re-attach of the same instance registers nothing.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.proxy.ShareInfoLabelProxy
import us.zoom.proguard.Logger2
import us.zoom.proguard.ShareInfoLabelListener
import us.zoom.videomeetings.R

class ShareInfoLabelPanelView @JvmOverloads constructor(
    private var proxy: ShareInfoLabelProxy?,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), ShareInfoLabelListener {

    companion object {
        private const val TAG = "ShareInfoLabelPanelView"
    }

    /**
     * The waiting message is shown and hidden through this group, not through the text view
     * itself.
     */
    private var group: Group? = null
    private var waitingText: TextView? = null
    private var sharingText: TextView? = null


    init {
        val root =
            LayoutInflater.from(context).inflate(
                R.layout.share_info_label_panel_view_layout,
                this,
                true
            )
        group = root.findViewById(R.id.panelWaitingShare)
        waitingText = root.findViewById(R.id.txtMsgWaitingShare)
        sharingText = root.findViewById(R.id.txtSharingTitle)
    }

    /**
     * Work that arrives while the view is detached is dropped, not queued; the replay in
     * onAttachedToWindow picks up whatever the proxy still holds.
     */
    private fun runWhenAttached(block: () -> Unit) {
        if (isAttachedToWindow) {
            block()
        }
    }

    private fun updateShareUserInfoView(content: String?) {
        Logger2.e(TAG, "[updateShareUserInfoView] content:$content")
        // Null clears the text and the accessibility description and hides the title; any other
        // string, even an empty one, shows it.
        if (content == null) {
            sharingText?.apply {
                text = ""
                contentDescription = ""
                visibility = View.GONE
            }
        } else {
            sharingText?.apply {
                text = content
                contentDescription = content
                visibility = View.VISIBLE
            }
        }
    }

    private fun updateWaitingInfoView(content: String?) {
        Logger2.e(TAG, "[updateWaitingInfoView] content:$content")
        // Follows the same null rule as the sharing title, but hides and shows the whole group.
        if (content == null) {
            waitingText?.apply {
                text = ""
                contentDescription = ""
            }
            group?.visibility = View.GONE
        } else {
            waitingText?.apply {
                text = content
                contentDescription = content
            }
            group?.visibility = View.VISIBLE
        }
    }

    override fun onWaitingInfoChanged(content: String?) {
        runWhenAttached {
            updateWaitingInfoView(content)
        }
    }

    override fun onShareUserInfoChanged(content: String?) {
        runWhenAttached {
            updateShareUserInfoView(content)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        proxy?.apply {
            // The qualifier is needed because inside apply this is the proxy, and inside the
            // nested apply blocks this is the content string.
            addListener(this@ShareInfoLabelPanelView)
            // Null stored content is skipped, so the labels keep their current state instead of
            // being hidden.
            waitingInfoContent?.apply {
                updateWaitingInfoView(this)
            }
            shareUserInfoContent?.apply {
                updateShareUserInfoView(this)
            }
        }
    }

    override fun onDetachedFromWindow() {
        //清理引用
        proxy?.removeListener(this)
        // With the views nulled, any later update does nothing even if a callback still arrives.
        proxy = null
        group = null
        waitingText = null
        sharingText = null
        super.onDetachedFromWindow()
    }

}
