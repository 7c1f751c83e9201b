/*
 * Meeting-service answers built on an activity's ZmConfMainViewModel; a null activity, view model
 * or live data value makes each query answer false or null.
 */
package com.belrozo.videobox.conference.service

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.conference.multiinst.video.ZmVideoMultiInstHelper
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType
import us.zoom.module.api.meeting.IZmMeetingService

class ZmMeetingServiceImpl : IZmMeetingService {
    override fun isMultitaskEnabled(): Boolean = ZmVideoMultiInstHelper.isMultitaskEnabled

    /**
     * A provider scoped to the activity returns the same view model on every call while that
     * activity lives, and creates it on first use.
     */
    override fun getMainConfViewModel(activity: FragmentActivity?): ZmConfMainViewModel? =
        activity?.let { ViewModelProvider(it)[ZmConfMainViewModel::class.java] }

    override fun isToolbarShowing(viewModel: ZmConfMainViewModel?): Boolean =
        viewModel?.getConfLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY)?.value == true

    override fun isInEdit(viewModel: ZmConfMainViewModel?): Boolean = viewModel?.isInEdit == true
}
