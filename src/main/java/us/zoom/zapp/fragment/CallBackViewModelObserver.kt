/*
 * Runs the component's callback view model collection only while the fragment's view lifecycle is
 * at least the given state; it is cancelled below that state and restarted on return.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch

internal fun Fragment.launchCallBackViewModelObserver(
    mainActiveState: Lifecycle.State,
    component: ZappAppComponent
) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.lifecycle.repeatOnLifecycle(mainActiveState) {
            component.collectCallBackViewModel()
        }
    }
}
