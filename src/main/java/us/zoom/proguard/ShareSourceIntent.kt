/*
 * Groups the messages the share-source view model takes into three sealed families under one
 * sealed interface: status, control and display refresh. Because every family is sealed, a when
 * over ShareSourceIntent can be exhaustive without an else branch.
 */
package us.zoom.proguard

/** What the share-source view model is asked to do. */
sealed interface ShareSourceIntent

sealed class ShareSourceStatusIntent : ShareSourceIntent {
    object ShareStarted : ShareSourceStatusIntent()
    object ShareStopped : ShareSourceStatusIntent()
    /**
     * Of the status intents, only this one and the two flag changes below carry data; the others
     * are singletons.
     */
    data class RecommendedShareSourceChanged(val shareSource: DisplayShareSource) : ShareSourceStatusIntent()
    object DisplayShareSourceChanged : ShareSourceStatusIntent()
    data class ShareSourceAvailabilityChanged(val isAvailable: Boolean) : ShareSourceStatusIntent()
    data class ShareSourceVisibilityChanged(val isVisible: Boolean) : ShareSourceStatusIntent()
}

sealed class ShareSourceControlIntent : ShareSourceIntent {
    object Refresh : ShareSourceControlIntent()
    object RefreshAll : ShareSourceControlIntent()
    data class SwitchShareSource(val shareSource: DisplayShareSource) : ShareSourceControlIntent()
}

sealed class RefreshDisplayIntent : ShareSourceIntent {
    object ShareSourceListChanged : RefreshDisplayIntent()
    object Refresh : RefreshDisplayIntent()
    data class SelectShareSource(val shareSource: DisplayShareSource) : RefreshDisplayIntent()
    object ClearSelection : RefreshDisplayIntent()
}

/** Why the share sources are looked at again. */
enum class ShareSourceReason {
    /**
     * Every value leads to the same re-read in ShareSourceRepository.setChangeReason, which only
     * logs which value it was given.
     */
    RefreshRequested, ShareStarted, ShareStopped, ShareSourceAvailable, ShareSourceUnavailable, ShareSourceVisible, ShareSourceHidden
}
