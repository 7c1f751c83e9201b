/*
 * Runs auth result collection only while the fragment's view lifecycle is at least the given
 * state.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class CallBackObserverRepeat(
    private val fragment: Fragment,
    private val state: Lifecycle.State,
    private val component: ZappLauncherComponent
) {

    suspend fun observe() {
        // On each rise to the state, repeatOnLifecycle starts a new CallBackFlowCollect and
        // cancels it when the lifecycle drops below; observe suspends until the lifecycle is
        // destroyed.
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(state) {
            CallBackFlowCollect(component).collect()
        }
    }
}
