/*
 * Collects the close flow of the callback view model into a CloseZappCollector whenever the
 * fragment's view lifecycle reaches the given state.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class CloseZappObserver(
    private val fragment: Fragment,
    private val state: Lifecycle.State,
    private val component: ZappAppComponent,
) {
    /**
     * Suspends until the view lifecycle is destroyed; a null view model or flow skips that round
     * of collection.
     */
    suspend fun observe() {
        fragment.viewLifecycleOwner.lifecycle.repeatOnLifecycle(state) {
            component.getCallBackViewModel()?.run {
                getCloseZappFlow()?.collect(CloseZappCollector(component))
            }
        }
    }
}
