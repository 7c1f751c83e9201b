/*
 * Connects conference live data to a share info label panel listener. Of the four setup hooks the
 * base delegate calls, only the conference observer hook registers anything: one observer that
 * forwards toolbar visibility changes. The other three leave their collections empty. The
 * add/remove helper handed to the base class is a new instance unless the caller supplies one.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.delegate

import android.util.SparseArray
import androidx.lifecycle.Observer
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType
import com.belrozo.videobox.conference.ui.fragment.presentmode.baserender.delegate.BaseConfCommandDelegate
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType
import java.util.HashMap
import us.zoom.proguard.AddOrRemoveConfLiveDataImpl
import us.zoom.proguard.ShareInfoLabelPanelListener

class ShareInfoLabelPanelConfCommandDelegate(
    private val listener: ShareInfoLabelPanelListener,
    private val addOrRemoveConfLiveDataImpl: AddOrRemoveConfLiveDataImpl = AddOrRemoveConfLiveDataImpl()
) :
    BaseConfCommandDelegate(addOrRemoveConfLiveDataImpl) {

    override fun initSparseObservers(sparseArray: SparseArray<Observer<*>>) {

    }

    override fun initConfObservers(map: HashMap<ZmConfLiveDataType, Observer<*>>) {

        // The value emitted for ON_TOOLBAR_VISIBILITY is passed straight to the listener, with no
        // filtering or transformation.
        addConfObserver(map, ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY) {
            listener.onToolbarVisibilityChanged(it)
        }
    }

    override fun initSparseCommands(sparseArray: SparseArray<Observer<*>>) {

    }

    override fun initConfCommands(map: HashMap<ZmConfUICmdType, Observer<*>>) {

    }
}
