/*
 * Derives the two label texts from the data source's current normal share user; attachActivity
 * hands that source its activity. The two texts never show together: the waiting text needs that
 * user's share not yet received, and the sharing text needs it received.
 */
package us.zoom.proguard

import androidx.fragment.app.FragmentActivity
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.datasource.ShareInfoLabelDataSource

/**
 * The info label's texts for the displayed share: "Waiting for X to share" until its content
 * arrives, then "X is sharing" while the label may show.
 */
class ShareInfoLabelRepository(private val dataSource: ShareInfoLabelDataSource) {

    fun attachActivity(activity: FragmentActivity) {
        dataSource.setOwner(activity)
    }

    fun getWaitingInfo(): String? {
        val shareSource = dataSource.getCurrentNormalShareUser() ?: return null
        return if (dataSource.isReceivingShare(shareSource)) null else dataSource.getWaitingInfoContent(shareSource)
    }

    fun getShareUserInfo(): String? {
        val shareSource = dataSource.getCurrentNormalShareUser() ?: return null
        // Also null while the data source does not allow the label.
        if (!dataSource.isReceivingShare(shareSource) || !dataSource.canShowShareUserInfoLabel()) {
            return null
        }
        return dataSource.getShareUserInfoContent(shareSource)
    }
}
