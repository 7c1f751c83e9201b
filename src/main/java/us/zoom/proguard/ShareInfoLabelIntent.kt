/*
 * Declares the messages and values of the share info label. All intents share the
 * IShareInfoLabelIntent type, so one handler can take either family. The two states hold nullable
 * texts, and the listener interfaces pass a changed text or the toolbar's visibility onward.
 */
package us.zoom.proguard

import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.intent.IShareInfoLabelIntent

/** Reload both info-label texts. */
sealed class InfoLabelIntent : IShareInfoLabelIntent {
    object Update : InfoLabelIntent()
    object Refresh : InfoLabelIntent()
}

/** The "X is sharing" text: reload, hide, or hide or reload by [Update.shouldHide]. */
sealed class ShareUserInfoIntent : IShareInfoLabelIntent {
    object Hide : ShareUserInfoIntent()
    object Refresh : ShareUserInfoIntent()
    data class Update(val shouldHide: Boolean) : ShareUserInfoIntent()
}

/** The "Waiting for X to share" text; null hides it. */
data class WaitingInfoState(val content: String?)

/** The "X is sharing" text; null hides it. */
data class ShareUserInfoState(val content: String?)

/** Hears the info label's texts change. */
interface ShareInfoLabelListener {
    /**
     * A null content hides the waiting text, as in WaitingInfoState.
     */
    fun onWaitingInfoChanged(content: String?)

    fun onShareUserInfoChanged(content: String?)
}

/** Hears the meeting toolbar show or hide. */
interface ShareInfoLabelPanelListener {
    fun onToolbarVisibilityChanged(visible: Boolean)
}
