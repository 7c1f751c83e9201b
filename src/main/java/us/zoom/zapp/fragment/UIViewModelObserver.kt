/*
 * Feeds UI events to a PageStateCollector while the view lifecycle is at least the given state.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal fun Fragment.launchUIViewModelObserver(
    mainActiveState: Lifecycle.State,
    component: ZappAppComponent
) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(mainActiveState) {
            // Without a UI view model or flow, this pass ends and is retried when the lifecycle
            // reaches the state again.
            val flow = component.getUIViewModel()?.getUiEventFlow() ?: return@repeatOnLifecycle
            // Collecting a SharedFlow never completes normally
            flow.collect(PageStateCollector(component))
        }
    }
}
