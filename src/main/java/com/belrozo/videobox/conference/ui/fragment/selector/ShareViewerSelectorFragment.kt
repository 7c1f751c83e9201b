/*
 * Shows one child fragment in a container, chosen by the share type that a ViewerViewModel emits:
 * a normal share view or a present-mode view. Once the view exists, it creates the viewer model
 * through a factory given the activity and gets a ShareSourceViewModel through getInstance on the
 * activity. It attaches the activity to both models, then starts two collectors. While the view is
 * at least STARTED, share type changes swap the child fragment and each share source emission
 * resets viewer state.
 */
package com.belrozo.videobox.conference.ui.fragment.selector

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import com.belrozo.videobox.conference.ui.fragment.presentmode.fragment.PresentModeFragment
import com.belrozo.videobox.conference.ui.fragment.selector.viewmodel.ShareViewerSelectorViewModelFactor
import us.zoom.meeting.sharesource.viewmodel.ShareSourceViewModel
import us.zoom.meeting.sharesource.viewmodel.ShareSourceViewModel.Companion.getInstance
import us.zoom.proguard.DisplayShareSource
import us.zoom.proguard.NormalShareFragment
import us.zoom.proguard.Logger2
import us.zoom.proguard.ShareTargetFragment
import us.zoom.proguard.ShareType
import us.zoom.proguard.ViewerViewModel
import us.zoom.proguard.startSafeTransaction
import us.zoom.videomeetings.R

@StabilityInferred(parameters = 0)
class ShareViewerSelectorFragment : Fragment() {

    companion object {
        private const val TAG = "ShareViewerSelectorFragment"

        fun newInstance(): ShareViewerSelectorFragment {
            return ShareViewerSelectorFragment()
        }
    }

    /**
     * Stays null until onViewCreated, and the collectors use safe calls, so while it is null
     * nothing is collected from it.
     */
    private var viewerViewModel: ViewerViewModel? = null

    private var shareSourceViewModel: ShareSourceViewModel? = null

    /**
     * Must run after onViewCreated sets both models, because viewLifecycleOwner is only valid once
     * the view exists; repeatOnLifecycle cancels collection below STARTED and restarts it on
     * return.
     */
    private fun initObservers() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Null share types are dropped, so switchNormalShareType only ever receives a
                // non-null type here.
                viewerViewModel?.shareTypeFlow?.collect(object : FlowCollector<ShareType?> {
                    override suspend fun emit(value: ShareType?) {
                        value?.let {
                            switchNormalShareType(it)
                        }
                    }
                })
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                shareSourceViewModel?.getDisplayShareSourceFlow()?.collect(object : FlowCollector<DisplayShareSource?> {
                    override suspend fun emit(value: DisplayShareSource?) {
                        // The emitted source itself is ignored; any emission, including null,
                        // resets the viewer state.
                        viewerViewModel?.resetViewerState()
                    }
                })
            }
        }
    }

    private fun switchNormalShareType(type: ShareType?) {
        Logger2.e(TAG, "[switchNormalShareType] type:$type")
        // For example, if the container holds a NormalShareFragment and the type is Normal,
        // newFragment is null and no transaction runs; a PresentMode type would replace it
        // instead.
        val fragment = childFragmentManager.findFragmentById(R.id.chosenViewContainer)
        // Only replace the child fragment when the shown one does not match the share type
        val newFragment: ShareTargetFragment? = when (type) {
            is ShareType.Normal -> if (fragment !is NormalShareFragment) NormalShareFragment.newInstance() else null
            is ShareType.PresentMode -> if (fragment !is PresentModeFragment) PresentModeFragment.newInstance() else null
            else -> null
        }
        // Any other type leaves the current child in place.
        if (newFragment != null) {
            startSafeTransaction {
                replace(R.id.chosenViewContainer, newFragment, TAG)
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.zm_fragment_present_selector_viewer_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewerViewModel = ViewModelProvider(this, ShareViewerSelectorViewModelFactor(activity)).get(ViewerViewModel::class.java)
        // If the fragment has no activity yet, this model stays null and its collector does
        // nothing.
        shareSourceViewModel = activity?.let { it.getInstance().apply { attachActivity(it) } }
        activity?.let { viewerViewModel?.attachActivity(it) }
        initObservers()
    }
}
