/*
 * Turns toolbar show, hide, toggle, delayed-hide and refresh requests into cold flows of
 * ToolbarVisibilityState, asking ToolbarVisibilityRepository whether each request applies. Every
 * check inside a flow builder runs only when the flow is collected, so repository state is read at
 * collection time. Log lines outside the builder, in showToolbarWithAutoHide and refreshToolbar,
 * run when the method is called. A skipped request completes its flow without emitting anything.
 * Toggle and auto-hide requests can emit two states: first a show state, then a hide state
 * carrying a delay.
 */
package us.zoom.meeting.toolbar.controller.usecase

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import us.zoom.proguard.ToolbarVisibilityRepository
import us.zoom.proguard.ToolbarVisibilityState
import us.zoom.proguard.ShowToolbarIntent
import us.zoom.proguard.DelayHideToolbarIntent
import us.zoom.proguard.ToolbarIntent
import us.zoom.proguard.Logger2
import us.zoom.proguard.SwitchToolbarVisibilityIntent
import us.zoom.proguard.HideToolbarIntent

class ToolbarVisibilityControllerUseCase(
    private val toolbarVisibilityRepository: ToolbarVisibilityRepository
) {
    companion object {
        private const val TAG = "ToolbarVisibilityControllerUseCase"
    }

    /**
     * Hands the activity to the repository, whose queries every other method reads.
     */
    fun bindFragmentActivity(fragmentActivity: FragmentActivity) {
        toolbarVisibilityRepository.bindActivity(fragmentActivity)
    }

    /**
     * Read afresh on each access, so every emitted state reflects the repository at the moment it
     * is built.
     */
    private val isToolbarVisible: Boolean
        get() = toolbarVisibilityRepository.isToolbarShowing()

    /**
     * 对于要隐藏工具栏的请求，按照仓库状态过滤，可以忽略的，地板不做任何修改，仅记录日志
     */
    fun hideToolbar(intent: HideToolbarIntent): Flow<ToolbarVisibilityState> = flow {
        // Keep-shown vetoes every hide intent except ResponseRemoteControlChangeEventIntent, and
        // the two swipe intents are also vetoed when auto-hide is not allowed. Example:
        // NeedSwipeHideToolBarIntent with keep-shown false and canAutoHideToolbar false gives skip
        // true.
        val shouldSkipHide =
            (toolbarVisibilityRepository.shouldKeepToolbarShown() && intent != HideToolbarIntent.ResponseRemoteControlChangeEventIntent) || when (intent) {
                is HideToolbarIntent.NotNeedSwipeHideToolBarIntent -> !toolbarVisibilityRepository.canAutoHideToolbar()
                is HideToolbarIntent.NeedSwipeHideToolBarIntent -> !toolbarVisibilityRepository.canAutoHideToolbar()
                else -> false
            }
        Logger2.e(TAG, "[hideToolbar] intent:$intent, skip:$shouldSkipHide")
        // Returning from the flow builder ends the flow with no emission, so collectors receive
        // nothing for a skipped hide.
        if (shouldSkipHide) return@flow

        // Only NeedSwipeHideToolBarIntent asks for an animated hide; every other hide intent sets
        // withAnimation to false.
        emit(
            ToolbarVisibilityState(
                showToolbar = false,
                isVisible = isToolbarVisible,
                withAnimation = intent is HideToolbarIntent.NeedSwipeHideToolBarIntent,
            )
        )
    }

    /**
     * 对于要显示工具栏的请求，按照仓库和消息类型过滤，可以忽略的，地板不做任何修改，仅记录日志
     */
    fun showToolbar(
        intent: ToolbarIntent
    ): Flow<ToolbarVisibilityState> = flow {
        // The six web and multi-camera event intents depend on canShowToolbarOnEvent, and the
        // main-user and remote-control intents depend on shouldShowToolbar. Any other intent is
        // never skipped.
        val shouldSkipShow = when {
            intent is ToolbarIntent.ShowWebReadyIntent -> !toolbarVisibilityRepository.canShowToolbarOnEvent()
            intent is ToolbarIntent.HandleWebDeviceEventIntent -> !toolbarVisibilityRepository.canShowToolbarOnEvent()
            intent is ToolbarIntent.SetMultiCameraStreamStatusEventIntent -> !toolbarVisibilityRepository.canShowToolbarOnEvent()
            intent is ToolbarIntent.ClearAllWebviewIntent -> !toolbarVisibilityRepository.canShowToolbarOnEvent()
            intent is ToolbarIntent.HandleMultiCameraGrabResultEventIntent -> !toolbarVisibilityRepository.canShowToolbarOnEvent()
            intent is ToolbarIntent.HandleMultiCameraDeviceEventIntent -> !toolbarVisibilityRepository.canShowToolbarOnEvent()
            intent is ToolbarIntent.MultiCameraMainUserChangedIntent -> !toolbarVisibilityRepository.shouldShowToolbar()
            intent is ToolbarIntent.ResponseRemoteControlChangeEventIntent -> !toolbarVisibilityRepository.shouldShowToolbar()
            else -> false
        }
        Logger2.e(TAG, "[showToolbar] intent:$intent, skip:$shouldSkipShow")
        if (shouldSkipShow) return@flow

        emit(
            ToolbarVisibilityState(
                showToolbar = true,
                isVisible = isToolbarVisible,
            )
        )
    }

    /**
     * 切换工具栏显示状态；显示后若仓库允许，再发出延时隐藏
     */
    fun switchToolbarVisibility(intent: SwitchToolbarVisibilityIntent): Flow<ToolbarVisibilityState> = flow {
        // Drive scenes and forced hide override the toggle. A hide state is emitted whatever the
        // current visibility, and no delayed hide follows.
        if (toolbarVisibilityRepository.isInDriveScene() || toolbarVisibilityRepository.isInSafeDriveScene() || toolbarVisibilityRepository.shouldForceHideToolbar()) {
            Logger2.e(TAG, "[switchToolbarVisibility] in drive scene")
            emit(
                ToolbarVisibilityState(
                    showToolbar = false,
                    isVisible = isToolbarVisible,
                )
            )
            return@flow
        }

        // Visibility is read once, so the emitted state and the auto-hide decision use the same
        // value. Example: visible false gives showToolbar true and needSwipeHideToolBarIntent
        // true, while visible true gives a plain hide.
        val wasToolbarVisible = isToolbarVisible
        val needSwipeHideToolbarAfterShow = !wasToolbarVisible
        emit(
            ToolbarVisibilityState(
                showToolbar = needSwipeHideToolbarAfterShow,
                isVisible = wasToolbarVisible,
                needSwipeHideToolBarIntent = needSwipeHideToolbarAfterShow,
            )
        )

        // Hiding a visible toolbar ends the flow here; only a newly shown toolbar can get a
        // delayed hide.
        if (!needSwipeHideToolbarAfterShow) return@flow

        // isVisible is fixed to true instead of being read from the repository, matching the show
        // state emitted just before.
        if (toolbarVisibilityRepository.canAutoHideToolbar()) {
            emit(
                ToolbarVisibilityState(
                    showToolbar = false,
                    isVisible = true,
                    swipeHideToolbarDelayMillis = intent.getHideDelayMillis(),
                )
            )
        }
    }

    fun showToolbarWithAutoHide(intent: ShowToolbarIntent): Flow<ToolbarVisibilityState> {
        // Logged when the method is called, even if the returned flow is never collected.
        Logger2.e(TAG, "[showToolbarWithAutoHide] intent:$intent")
        return flow {
            emit(
                ToolbarVisibilityState(
                    showToolbar = true,
                    isVisible = isToolbarVisible,
                )
            )

            // Collectors receive the show state first, then, only if auto-hide is allowed, a hide
            // state with the intent's delay.
            if (toolbarVisibilityRepository.canAutoHideToolbar()) {
                emit(
                    ToolbarVisibilityState(
                        showToolbar = false,
                        isVisible = isToolbarVisible,
                        swipeHideToolbarDelayMillis = intent.getHideDelayMillis(),
                    )
                )
            }
        }
    }

    /**
     * 对于外部传递的延时隐藏请求，仓库状态要求跳过时不做任何修改，仅记录日志
     */
    fun delayHideToolbar(intent: DelayHideToolbarIntent): Flow<ToolbarVisibilityState> = flow {
        // One repository check decides, and the intent's delay is passed through unchanged.
        val shouldSkipHide = toolbarVisibilityRepository.shouldSkipDelayHide()
        Logger2.e(TAG, "[delayHideToolbar] intent:$intent, skip:$shouldSkipHide")
        if (shouldSkipHide) return@flow

        emit(
            ToolbarVisibilityState(
                showToolbar = false,
                isVisible = isToolbarVisible,
                swipeHideToolbarDelayMillis = intent.getHideDelayMillis()
            )
        )
    }

    /**
     * 对于要刷新工具栏的请求，按照仓库状态过滤，可以忽略的，地板不做任何修改，仅记录日志
     */
    fun refreshToolbar(
    ): Flow<ToolbarVisibilityState> {
        Logger2.e(TAG, "[refreshToolbar]")

        return flow {
            // Forced hide wins over every other check and emits a hide state even if the toolbar
            // is already hidden.
            if( toolbarVisibilityRepository.shouldForceHideToolbar()) {
                emit(
                    ToolbarVisibilityState(
                        showToolbar = false,
                        isVisible = isToolbarVisible,
                    )
                )
                return@flow
            }

            // A show state is emitted only when the repository wants the toolbar shown and it is
            // currently hidden; otherwise the flow completes empty.
            if (!toolbarVisibilityRepository.shouldShowToolbar()) return@flow
            if (isToolbarVisible) return@flow

            Logger2.a(TAG, "[refreshToolbar] should show tool bar when refrsh")
            // isVisible is set to false because the check just above returned only when the
            // toolbar was visible.
            emit(
                ToolbarVisibilityState(
                    showToolbar = true,
                    isVisible = false,
                )
            )
        }
    }

    /**
     * Returns true only for the seven listed intent types, SwitchToolbarVisibility among them; any
     * other ToolbarIntent gives false.
     */
    fun isHideIntent(intent: ToolbarIntent): Boolean {
        return intent is ToolbarIntent.SwitchToolbarVisibility
                || intent is ToolbarIntent.NeedSwipeHideToolBarIntent
                || intent is ToolbarIntent.HideOnUserActionIntent
                || intent is ToolbarIntent.HideOnTimeoutIntent
                || intent is ToolbarIntent.RemoteControlHideIntent
                || intent is ToolbarIntent.HideOnOverlayIntent
                || intent is ToolbarIntent.NotNeedSwipeHideToolBarIntent
    }
}
