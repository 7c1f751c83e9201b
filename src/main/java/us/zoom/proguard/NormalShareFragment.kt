/*
 * Gives the share viewer an empty FrameLayout as its view, built in code without a layout file;
 * newInstance creates it with no arguments.
 */
package us.zoom.proguard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/** The normal share viewer: the area the meeting renders the displayed share into. */
class NormalShareFragment : ShareTargetFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    companion object {
        fun newInstance(): NormalShareFragment = NormalShareFragment()
    }
}
