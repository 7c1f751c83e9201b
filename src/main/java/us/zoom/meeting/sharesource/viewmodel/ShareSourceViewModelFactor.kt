/*
 * Builds a ShareSourceViewModel from a lazily assembled chain in which two data sources feed one
 * repository, and both use cases share that repository. Nothing is constructed until create first
 * runs, and later create calls reuse the same instances.
 */
package us.zoom.meeting.sharesource.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.LazyThreadSafetyMode
import us.zoom.meeting.sharesource.datasource.ShareSourceDataSource
import us.zoom.meeting.sharesource.usecase.ShareSourceUseCase
import us.zoom.proguard.NormalShareSoundDataSource
import us.zoom.proguard.ShareSinkUseCase
import us.zoom.proguard.ShareSourceRepository

class ShareSourceViewModelFactor(
    fragmentActivity: FragmentActivity,
) : ViewModelProvider.Factory {

    /**
     * NONE mode does no locking, so these properties should first be read from a single thread;
     * this data source keeps the activity it was given.
     */
    private val shareSourceDataSource: ShareSourceDataSource by lazy(LazyThreadSafetyMode.NONE) {
        ShareSourceDataSource(fragmentActivity)
    }
    private val normalShareSoundDataSource: NormalShareSoundDataSource by lazy(LazyThreadSafetyMode.NONE) {
        NormalShareSoundDataSource()
    }

    /**
     * Created once and cached, so the sink and source use cases work on the same repository and
     * see the same state.
     */
    private val shareSourceRepository: ShareSourceRepository by lazy(LazyThreadSafetyMode.NONE) {
        ShareSourceRepository(shareSourceDataSource, normalShareSoundDataSource)
    }

    private val shareSinkUseCase: ShareSinkUseCase by lazy(LazyThreadSafetyMode.NONE) {
        ShareSinkUseCase(shareSourceRepository)
    }

    private val shareSourceUseCase: ShareSourceUseCase by lazy(LazyThreadSafetyMode.NONE) {
        ShareSourceUseCase(shareSourceRepository)
    }

    // Always builds a ShareSourceViewModel, whatever class is requested.
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // T is erased at runtime, so any type mismatch surfaces only where the caller uses the
        // result.
        @Suppress("UNCHECKED_CAST")
        return ShareSourceViewModel(
            shareSinkUseCase,
            shareSourceUseCase
        ) as T
    }
}
