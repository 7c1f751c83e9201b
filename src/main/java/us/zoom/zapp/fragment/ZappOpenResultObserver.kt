/*
 * Collects the open-result flow into a ZappOpenResultCollector whenever the fragment's view
 * lifecycle reaches the given state; collection stops when it drops below.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal class ZappOpenResultObserver(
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
                getZappOpenResultFlow()?.collect(ZappOpenResultCollector(component))
            }
        }
    }
}
