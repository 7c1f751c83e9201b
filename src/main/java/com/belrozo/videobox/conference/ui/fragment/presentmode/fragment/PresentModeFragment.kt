/*
 * Share-viewer fragment for present mode. Its view is a FrameLayout that holds the info label
 * panel when the wrapper can create one. Once the view exists, it initializes the wrapper,
 * registers the wrapper's command delegate with the view's lifecycle owner, and, while the view is
 * started, sends the label view model an Update intent each time the activity's displayed share
 * source flow emits.
 */
package com.belrozo.videobox.conference.ui.fragment.presentmode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.ShareInfoLabelWrapper
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.ShareInfoLabelViewModel.Companion.shareInfoLabelViewModel
import kotlinx.coroutines.launch
import us.zoom.meeting.sharesource.viewmodel.ShareSourceViewModel.Companion.getInstance
import us.zoom.proguard.InfoLabelIntent
import us.zoom.proguard.ShareTargetFragment

/** The present-mode share viewer: the shared content with the info label over it. */
class PresentModeFragment : ShareTargetFragment() {
    /**
     * The label view model is looked up through the lambda each time it is needed, and it can be
     * null, as the safe call below allows.
     */
    private val infoLabelWrapper = ShareInfoLabelWrapper(false) { shareInfoLabelViewModel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        // When the wrapper creates no panel, the root stays empty.
        infoLabelWrapper.createShareInfoLabelPanelView(context)?.let { root.addView(it) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        infoLabelWrapper.init(this)
        // The view's lifecycle owner, not the fragment, is passed as the owner, so the
        // registration follows the label view's lifetime.
        infoLabelWrapper.withConfCommandDelegate { register(requireActivity(), viewLifecycleOwner) }
        // The label follows each displayed source, collected with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The emitted value is not used; each emission only triggers an Update intent.
                requireActivity().getInstance().getDisplayShareSourceFlow().collect { shareInfoLabelViewModel()?.sendIntent(InfoLabelIntent.Update) }
            }
        }
    }

    companion object {
        fun newInstance(): PresentModeFragment = PresentModeFragment()
    }
}
