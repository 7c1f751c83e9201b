/*
 * Makes a new ZappLauncherComponent each time its view is created, after super.onViewCreated, and
 * keeps no reference to it.
 */
package us.zoom.zapp.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import us.zoom.videomeetings.R

/** Hosts the launcher page ([ZappLauncherComponent]). */
class ZappLauncherFragment : Fragment(R.layout.zapp_launcher_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ZappLauncherComponent(this).onViewCreated(view)
    }
}
