package com.belrozo.videobox.conference.ui.fragment.presentmode.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.ShareInfoLabelWrapper
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.viewmodel.ShareInfoLabelViewModel.Companion.shareInfoLabelViewModel
import us.zoom.proguard.InfoLabelIntent
import us.zoom.proguard.ShareTargetFragment

/** The present-mode share viewer: the shared content with the info label over it. */
class PresentModeFragment : ShareTargetFragment() {
    private val infoLabelWrapper = ShareInfoLabelWrapper(false) { shareInfoLabelViewModel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = FrameLayout(inflater.context)
        infoLabelWrapper.createShareInfoLabelPanelView(context)?.let { root.addView(it) }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        infoLabelWrapper.init(this)
        infoLabelWrapper.withConfCommandDelegate { register(requireActivity(), viewLifecycleOwner) }
        shareInfoLabelViewModel()?.sendIntent(InfoLabelIntent.Update)
    }

    companion object {
        fun newInstance(): PresentModeFragment = PresentModeFragment()
    }
}
