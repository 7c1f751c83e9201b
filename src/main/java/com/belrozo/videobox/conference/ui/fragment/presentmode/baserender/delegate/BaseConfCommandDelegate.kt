/*
 * Abstract base for observer delegates: subclasses fill observer maps and sparse arrays, and
 * register builds the live-data-type map through initConfObservers and hands it, with the activity
 * and lifecycle owner, to AddOrRemoveConfLiveDataImpl.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.baserender.delegate

import android.util.SparseArray
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType
import java.util.HashMap
import us.zoom.proguard.AddOrRemoveConfLiveDataImpl

/** Observes the meeting screen's live data for a view, with the observers a subclass names. */
abstract class BaseConfCommandDelegate(private val addOrRemoveConfLiveDataImpl: AddOrRemoveConfLiveDataImpl) {

    abstract fun initSparseObservers(sparseArray: SparseArray<Observer<*>>)

    abstract fun initConfObservers(map: HashMap<ZmConfLiveDataType, Observer<*>>)

    abstract fun initSparseCommands(sparseArray: SparseArray<Observer<*>>)

    abstract fun initConfCommands(map: HashMap<ZmConfUICmdType, Observer<*>>)

    protected fun addConfObserver(map: HashMap<ZmConfLiveDataType, Observer<*>>, type: ZmConfLiveDataType, observer: Observer<Boolean>) {
        // A second observer for the same type replaces the first, since the map keeps one per key.
        map[type] = observer
    }

    /** Observes the activity's meeting live data while [owner] lives. */
    fun register(activity: FragmentActivity, owner: LifecycleOwner) {
        // A new map on every call, so each registration hands over its own set of observers.
        val confObservers = HashMap<ZmConfLiveDataType, Observer<*>>()
        initConfObservers(confObservers)
        addOrRemoveConfLiveDataImpl.addConfLiveDatas(activity, owner, confObservers)
    }
}
