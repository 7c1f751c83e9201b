/*
 * A factory that answers every create call with a new ViewerViewModel for the given activity,
 * whatever class is requested.
 */
package com.belrozo.videobox.conference.ui.fragment.selector.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import us.zoom.proguard.ViewerViewModel

class ShareViewerSelectorViewModelFactor(private val activity: FragmentActivity?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ViewerViewModel(activity) as T
    }
}
