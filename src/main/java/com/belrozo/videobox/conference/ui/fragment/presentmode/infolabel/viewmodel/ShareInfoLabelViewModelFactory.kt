/*
 * Builds the share info label view model from a chain of objects created on first use. The data
 * source wraps the activity, the repository wraps the data source, and the use case wraps the
 * repository. Every view model from this factory shares that one use case, whatever class is
 * requested.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.datasource.ShareInfoLabelDataSource
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.usecase.ShareInfoLabelUseCase
import kotlin.LazyThreadSafetyMode
import kotlin.lazy
import us.zoom.proguard.ShareInfoLabelRepository

class ShareInfoLabelViewModelFactory(
    fragmentActivity: FragmentActivity
) : ViewModelProvider.Factory {

    /**
     * NONE skips locking, so these delegates should be first read from a single thread only.
     */
    private val dataSource: ShareInfoLabelDataSource by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        ShareInfoLabelDataSource(fragmentActivity)
    }

    private val repository: ShareInfoLabelRepository by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        ShareInfoLabelRepository(dataSource)
    }

    private val useCase: ShareInfoLabelUseCase by lazy(
        LazyThreadSafetyMode.NONE
    ) {
        ShareInfoLabelUseCase(repository)
    }

    /**
     * The cast is unchecked: a caller asking for a different ViewModel class gets a
     * ShareInfoLabelViewModel anyway.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return ShareInfoLabelViewModel(useCase) as T
    }
}
