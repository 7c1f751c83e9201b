/*
 * Exposes the share type as a read-only StateFlow that starts null. Only resetViewerState sets it,
 * finding the displayed source through ShareUserProvider with the activity given at construction
 * or through attachActivity.
 */
package us.zoom.proguard

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import com.belrozo.videobox.conference.multiinst.video.ZmVideoMultiInstHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The share viewer's state: how the displayed share is viewed. */
class ViewerViewModel(private var activity: FragmentActivity?) : ViewModel() {
    private val shareTypeState = MutableStateFlow<ShareType?>(null)
    val shareTypeFlow: StateFlow<ShareType?> = shareTypeState.asStateFlow()

    fun attachActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    /** Reads the share type of the displayed source again: present mode when its sharer presents so. */
    fun resetViewerState() {
        // With no activity or no displayed source, the flow keeps its previous value.
        val source = ShareUserProvider.getCurrentShareSource(activity) ?: return
        val shareStatus = ZmVideoMultiInstHelper.getConfInst(source.instId).getUserById(source.userId)?.shareStatusObj
        // An unknown user or a missing status counts as Normal, since only isPresentMode == true
        // selects PresentMode.
        shareTypeState.value = if (shareStatus?.isPresentMode == true) ShareType.PresentMode else ShareType.Normal
    }
}
