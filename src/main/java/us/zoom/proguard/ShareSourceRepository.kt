/*
 * Keeps four nullable source fields and a list of listeners. setChangeReason and
 * synchronizeRecommendedShareSource re-read the data source's sources, drop stale choices and
 * notify every listener. updateSubscription and release make the data source's subscribe and
 * unsubscribe calls. clear drops listeners and choices but not the subscription, which release
 * ends.
 */
package us.zoom.proguard

import androidx.fragment.app.FragmentActivity
import us.zoom.meeting.sharesource.datasource.ShareSourceDataSource

/**
 * Holds the meeting's share-source choice: the recommended source (the one the meeting offers),
 * the user's selection, the displayed and the subscribed source, and tells its listeners when the
 * meeting's list of sources or the recommendation changes.
 */
class ShareSourceRepository(
    private val shareSourceDataSource: ShareSourceDataSource,
    private val normalShareSoundDataSource: NormalShareSoundDataSource
) {
    /**
     * addListener refuses duplicates. Notifications loop over a toList copy, so a listener may add
     * or remove listeners inside its callback without a ConcurrentModificationException.
     */
    private val listeners = mutableListOf<ShareSourceListener>()
    private var displayShareSource: DisplayShareSource? = null
    private var recommendedShareSource: DisplayShareSource? = null
    private var selectedShareSource: DisplayShareSource? = null
    private var subscribedShareSource: DisplayShareSource? = null

    fun setOwner(owner: FragmentActivity) {
        shareSourceDataSource.setOwner(owner)
    }

    fun addListener(listener: ShareSourceListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ShareSourceListener) {
        listeners.remove(listener)
    }

    fun setDisplayShareSource(info: DisplayShareSource?) {
        displayShareSource = info
    }

    fun applyShareSource(info: DisplayShareSource?) {
        Logger2.i(TAG, "[applyShareSource] $info")
        setDisplayShareSource(info)
    }

    fun onDisplayShareSourceChanged(info: DisplayShareSource?) {
        applyShareSource(info)
    }

    /** The displayed source, else the recommended one, else "none". */
    fun getDisplayShareSource(): DisplayShareSource = displayShareSource ?: recommendedShareSource ?: DisplayShareSource()

    /**
     * Membership uses DisplayShareSource equality against the data source's list, which is read
     * again on each call.
     */
    fun isValidShareSource(info: DisplayShareSource): Boolean = shareSourceDataSource.getShareSources().contains(info)

    fun setRecommendedShareSource(info: DisplayShareSource) {
        recommendedShareSource = info
    }

    fun updateRecommendedShareSource(info: DisplayShareSource) {
        setRecommendedShareSource(info)
        // Only the recommendation callback fires here, with no re-read of the list. A displayed
        // source that is set still wins in getDisplayShareSource.
        listeners.toList().forEach { it.onShareSourceRequiredAutoChanged(info) }
    }

    fun setSelectedShareSource(info: DisplayShareSource?) {
        selectedShareSource = info
    }

    fun getSelectedShareSource(): DisplayShareSource? = selectedShareSource

    fun setSubscribedShareSource(info: DisplayShareSource) {
        subscribedShareSource = info
    }

    /** Moves the meeting's subscription from the old source to the new one. */
    fun updateSubscription(old: DisplayShareSource?, new: DisplayShareSource) {
        // The old source is unsubscribed even when it equals the new one. The new one is
        // subscribed only while it is listed, so an unlisted target leaves no subscription at all.
        old?.let { shareSourceDataSource.unsubscribe(it) }
        if (isValidShareSource(new)) {
            shareSourceDataSource.subscribe(new)
        }
    }

    /** A change of the meeting's shares: its sources are read again. */
    fun setChangeReason(reason: ShareSourceReason) {
        Logger2.i(TAG, "[setChangeReason] $reason")
        synchronizeRecommendedShareSource()
    }

    /**
     * Reads the meeting's share sources, drops a displayed or selected source that no longer
     * shares, keeps the recommendation while it still shares (else the first source), and tells
     * the listeners.
     */
    fun synchronizeRecommendedShareSource() {
        val sources = shareSourceDataSource.getShareSources()
        if (displayShareSource != null && !sources.contains(displayShareSource)) {
            displayShareSource = null
        }
        if (selectedShareSource != null && !sources.contains(selectedShareSource)) {
            selectedShareSource = null
        }
        // With sources [A, B], a recommendation C becomes A and a recommendation B stays B. An
        // empty list gives null, and listeners then receive null.
        val recommended = recommendedShareSource?.takeIf { sources.contains(it) } ?: sources.firstOrNull()
        recommendedShareSource = recommended
        val subscriptionList = ShareSubscriptionList(sources)
        // Each listener gets the list first and then the recommendation.
        listeners.toList().forEach {
            it.onShareSourceListChanged(subscriptionList)
            it.onShareSourceRequiredAutoChanged(recommended)
        }
    }

    /** Ends the subscription to the meeting's share. */
    fun release() {
        // Nulling the field makes a second call unsubscribe nothing.
        subscribedShareSource?.let { shareSourceDataSource.unsubscribe(it) }
        subscribedShareSource = null
    }

    fun clear() {
        listeners.clear()
        displayShareSource = null
        recommendedShareSource = null
        selectedShareSource = null
    }

    companion object {
        private const val TAG = "ShareSourceRepository"
    }
}
