/*
 * A meeting-screen view model holding Boolean live data per type and an edit flag.
 */
package com.belrozo.videobox.conference.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType

/** The meeting screen's state: its live data by type, and whether an edit is in progress. */
class ZmConfMainViewModel : ViewModel() {
    private val confLiveData = HashMap<ZmConfLiveDataType, MutableLiveData<Boolean>>()

    var isInEdit = false

    /**
     * Creates a type's live data on first request and returns that same instance afterwards, so
     * writers and observers share it; it starts with no value.
     */
    fun getConfLiveData(type: ZmConfLiveDataType): MutableLiveData<Boolean> = confLiveData.getOrPut(type) { MutableLiveData() }
}
