/*
 * Collects the component's action-sheet flow only while the fragment's view lifecycle is at least
 * the given state.
 */
package us.zoom.zapp.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

// 在视图生命周期处于指定状态时收集操作面板事件
internal suspend fun Fragment.repeatActionSheetObserver(
    state: Lifecycle.State,
    component: ZappAppComponent
) {
    viewLifecycleOwner.lifecycle.repeatOnLifecycle(state) {
        // With no action-sheet view model, this round collects nothing; the block runs again the
        // next time the state is reached.
        val flow = ZappAppComponent.getActionSheetViewModel(component)?.actionFlow ?: return@repeatOnLifecycle
        flow.collect(ActionSheetActionCollector(component))
    }
}
