/*
 * Collects the context flow only while the fragment's view lifecycle is at least mainActiveState,
 * starting a fresh launcher on each re-entry and cancelling on exit.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

class CallBackContextRepeater(
  private val fragment: Fragment,
  private val mainActiveState: Lifecycle.State,
  private val component: ZappLauncherComponent
) {

  suspend fun repeatCollection() {
    // Suspends until the view lifecycle is destroyed, and viewLifecycleOwner throws if the
    // fragment has no view yet.
    fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(mainActiveState) {
      CallBackContextLauncher(
        component = component
      ).collectFlow()
    }
  }

}
