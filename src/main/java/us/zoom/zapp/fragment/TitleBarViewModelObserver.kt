/*
 * Feeds title bar events to a TitleBarEventCollector while the view lifecycle is at least the
 * given state.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal fun Fragment.launchTitleBarViewModelObserver(
    mainActiveState: Lifecycle.State,
    component: ZappAppComponent
) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(mainActiveState) {
            // A missing view model or flow ends this pass; it is tried again on the next return to
            // the state.
            val flow = component.getTitleBarViewModel()?.getEventFlow() ?: return@repeatOnLifecycle
            // Collecting a SharedFlow never completes normally
            flow.collect(TitleBarEventCollector(component))
        }
    }
}
