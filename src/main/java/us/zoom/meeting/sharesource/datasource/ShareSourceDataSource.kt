/*
 * Collects the users currently sending a share across all conference instances from
 * ZmVideoMultiInstHelper. It subscribes to or unsubscribes from one of them by looking its
 * instance up again by id.
 */
package us.zoom.meeting.sharesource.datasource

import androidx.fragment.app.FragmentActivity
import com.belrozo.videobox.conference.multiinst.video.ZmVideoMultiInstHelper
import us.zoom.proguard.DisplayShareSource
import us.zoom.uicommon.datasource.BaseLifecycleDataSource

/** The meeting's shares, as its conference instances report them, and the subscriptions to them. */
class ShareSourceDataSource(activity: FragmentActivity) : BaseLifecycleDataSource<FragmentActivity>(activity) {

    /** Every user who is sharing, in every conference instance. */
    fun getShareSources(): List<DisplayShareSource> =
        ZmVideoMultiInstHelper.getConfInsts().flatMap { (instId, confInst) ->
            confInst.getUsers().filter { it.shareStatusObj?.isSending == true }.map { DisplayShareSource(instId, it.userId) }
        }

    /**
     * The instance is looked up at call time, so a source only needs to keep its instance id and
     * user id.
     */
    fun subscribe(source: DisplayShareSource) {
        ZmVideoMultiInstHelper.getConfInst(source.instId).subscribeShare(source.userId)
    }

    fun unsubscribe(source: DisplayShareSource) {
        ZmVideoMultiInstHelper.getConfInst(source.instId).unsubscribeShare(source.userId)
    }
}
