/*
 * Creates a new ZappAppComponent each time the view is created, after super.onViewCreated, and
 * keeps no reference to it.
 */
package us.zoom.zapp.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import us.zoom.videomeetings.R

/** Hosts the app page ([ZappAppComponent]) of the app its arguments name. */
class ZappAppFragment : Fragment(R.layout.zapp_app_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ZappAppComponent(this).onViewCreated(view)
    }

    fun requestTitleFocus() {
        // Does nothing while the view isn't created.
        view?.findViewById<View>(R.id.zappTitle)?.requestFocus()
    }
}
