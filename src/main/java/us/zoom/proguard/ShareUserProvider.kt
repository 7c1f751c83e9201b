/*
 * Maps the activity's share-source view model's current display source to a ShareSourceInfo.Item;
 * a null activity, view model or source gives null.
 */
package us.zoom.proguard

import androidx.fragment.app.FragmentActivity
import us.zoom.meeting.sharesource.viewmodel.ShareSourceViewModel.Companion.getInstance

/** The share source the activity currently displays. */
object ShareUserProvider {
    @JvmStatic
    fun getCurrentShareSource(activity: FragmentActivity?): ShareSourceInfo.Item? =
        activity?.getInstance()?.getCurrentDisplayShareSource()?.let { ShareSourceInfo.Item(it.instId, it.userId) }
}
