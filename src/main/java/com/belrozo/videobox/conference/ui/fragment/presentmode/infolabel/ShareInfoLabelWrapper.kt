/*
 * Builds a share-info label panel view for a fragment and keeps it fed with state. The `invalid`
 * flag, fixed at construction, turns the whole wrapper off. `init` collects the view model's
 * waiting-info and share-user-info flows while the fragment's view is at least STARTED, and copies
 * each emitted content into one lazily created proxy. That same proxy is passed to every panel
 * view built here. A share UI listener sends a refresh intent when shared content starts arriving,
 * and toolbar visibility changes reported through the command delegate become update intents.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel

import android.content.Context
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belrozo.videobox.conference.jni.share.SimpleZoomShareUIListener
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.delegate.ShareInfoLabelPanelConfCommandDelegate
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.proxy.ShareInfoLabelProxy
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.view.ShareInfoLabelPanelView
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.ShareInfoLabelViewModel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import us.zoom.proguard.InfoLabelIntent
import us.zoom.proguard.Logger2
import us.zoom.proguard.ShareInfoLabelPanelListener
import us.zoom.proguard.ShareUIListenerRegistry
import us.zoom.proguard.ShareUserInfoIntent
import us.zoom.proguard.ShareUserInfoState
import us.zoom.proguard.WaitingInfoState

@StabilityInferred(parameters = 0)
class ShareInfoLabelWrapper(
    private val invalid: Boolean,
    private val shareInfoLabelViewModelCallback: () -> ShareInfoLabelViewModel?,
) {
    companion object {
        private const val TAG = "ShareInfoLabelWrapper"
    }

    /**
     * Calls the callback on every read instead of caching it, so callers see the current view
     * model; a null result means intents are silently dropped.
     */
    private val viewModel: ShareInfoLabelViewModel?
        get() = shareInfoLabelViewModelCallback()

    /**
     * Forwards each toolbar visibility change as an Update intent, passing the flag unchanged.
     */
    private val statusChangedListener : ShareInfoLabelPanelListener by lazy(LazyThreadSafetyMode.NONE) {
        object : ShareInfoLabelPanelListener {
            override fun onToolbarVisibilityChanged(visible: Boolean) {
                Logger2.e(TAG, "[onToolbarVisibilityChanged] visible:$visible")
                viewModel?.sendIntent(ShareUserInfoIntent.Update(visible))
            }
        }
    }

    /**
     * Created only on the first valid call to `withConfCommandDelegate`, wired to the listener
     * above.
     */
    private val confCommandDelegate : ShareInfoLabelPanelConfCommandDelegate by lazy(LazyThreadSafetyMode.NONE) {
        ShareInfoLabelPanelConfCommandDelegate(statusChangedListener)
    }

    /**
     * A single proxy shared by all created panel views and both collectors, so content written by
     * the collectors reaches whichever view reads it.
     */
    private val proxy: ShareInfoLabelProxy by lazy(LazyThreadSafetyMode.NONE) {
        ShareInfoLabelProxy()
    }

    private val shareUIListener: SimpleZoomShareUIListener by lazy(LazyThreadSafetyMode.NONE) {
        object : SimpleZoomShareUIListener() {
            override fun OnStartReceivingShareContent(type: Int, id: Long) {
                Logger2.e(TAG, "[OnStartReceivingShareContent]")
                viewModel?.sendIntent(InfoLabelIntent.Refresh)
            }
        }
    }

    private val isValid: Boolean
        get() = !invalid

    fun createShareInfoLabelPanelView(context: Context?) : View? {
        Logger2.e(TAG, "[createShareInfoLabelPanelView] isValid:$isValid")
        // Returns null when there is no context or the wrapper was built invalid; callers must
        // accept a missing view.
        if (context == null || !isValid) {
            return null
        }
        return ShareInfoLabelPanelView(proxy, context)
    }

    fun init(fragment: Fragment) {
        val myself = this
        // Reads the view model once, so both collectors keep the same instance even if the
        // callback later returns another.
        val viewModel = this.viewModel
        if (!isValid || viewModel == null) {
            return
        }
        // `viewLifecycleOwner` throws if the fragment has no view, so `init` must run while the
        // view exists.
        fragment.run {
            viewLifecycleOwner.lifecycleScope.launch {
                // Collection is cancelled when the view falls below STARTED and restarted when it
                // returns, so the proxy is not updated while the view is stopped.
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.waitingInfo.collect(
                        WaitingInfoCollector(myself)
                    )
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.shareUserInfo.collect(
                        ShareUserInfoCollector(myself)
                    )
                }
            }
            // Uses the fragment's lifecycle rather than the view's, so registration survives view
            // recreation. `addObserver` replays `onCreate` if the fragment is already created.
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onCreate(owner: LifecycleOwner) {
                    ShareUIListenerRegistry.getInstance().addListener(shareUIListener)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    ShareUIListenerRegistry.getInstance().removeListener(shareUIListener)
                }
            })
        }
    }

    /**
     * Runs the block only when valid; otherwise the delegate is never created.
     */
    fun withConfCommandDelegate(block: ShareInfoLabelPanelConfCommandDelegate.() -> Unit) {
        if (isValid) {
            confCommandDelegate.block()
        }
    }


    /**
     * Holds the wrapper only to reach its private proxy.
     */
    private class WaitingInfoCollector(
        private val wrapper: ShareInfoLabelWrapper
    ) : FlowCollector<WaitingInfoState> {

        override suspend fun emit(value: WaitingInfoState) {
            handleWaitingInfoState(value)
        }

        private suspend fun handleWaitingInfoState(state: WaitingInfoState) {
            Logger2.e(TAG, "[waitingInfoViewState] $state")
            // Each emission overwrites the previous content, so only the latest state is kept.
            wrapper.proxy.waitingInfoContent = state.content
        }
    }

    private class ShareUserInfoCollector(
        private val wrapper: ShareInfoLabelWrapper
    ) : FlowCollector<ShareUserInfoState> {

        override suspend fun emit(value: ShareUserInfoState) {
            handleShareUserInfoState(value)
        }

        private suspend fun handleShareUserInfoState(state: ShareUserInfoState) {
            Logger2.e(TAG, "[shareUserInfoViewState] $state")
            wrapper.proxy.shareUserInfoContent = state.content
        }
    }
}
