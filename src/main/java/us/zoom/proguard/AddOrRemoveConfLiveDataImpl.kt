/*
 * Registers a set of observers, keyed by live-data type, on an activity's main conference view
 * model.
 */
package us.zoom.proguard

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType
import us.zoom.module.api.meeting.IZmMeetingService

/** Adds observers to the meeting screen's live data; they go when their owner is destroyed. */
class AddOrRemoveConfLiveDataImpl {
    fun addConfLiveDatas(activity: FragmentActivity, owner: LifecycleOwner, observers: Map<ZmConfLiveDataType, Observer<*>>) {
        // Without the meeting service or its view model, nothing is registered.
        val confViewModel = ServiceProvider.getInstance().getService(IZmMeetingService::class.java)
            ?.getMainConfViewModel(activity) ?: return
        // The cast is unchecked, so an observer whose type differs from the live data's only fails
        // when a value reaches it.
        observers.forEach { (type, observer) ->
            @Suppress("UNCHECKED_CAST")
            confViewModel.getConfLiveData(type).observe(owner, observer as Observer<Boolean>)
        }
    }
}
