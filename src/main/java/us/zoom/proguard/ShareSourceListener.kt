/*
 * Defines the callbacks ShareSourceRepository sends when the source list or the recommendation
 * changes. They have empty defaults, so a listener overrides only what it needs. Alongside sit the
 * listener registry, the list value and a releasable service interface.
 */
package us.zoom.proguard

/** Hears the repository's share-source changes. */
interface ShareSourceListener {
    fun onShareSourceListChanged(subscriptionList: ShareSubscriptionList?) {}

    fun onShareSourceRequiredAutoChanged(shareSource: DisplayShareSource?) {}
}

interface ShareSourceListenerRegistry {
    fun addListener(listener: ShareSourceListener)

    fun removeListener(listener: ShareSourceListener)
}

/** The share sources of the meeting that may be subscribed to. */
data class ShareSubscriptionList(val sources: List<DisplayShareSource>)

interface ShareSourceCommunicatorService {
    fun release()
}
