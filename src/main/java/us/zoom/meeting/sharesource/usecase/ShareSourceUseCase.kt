/*
 * Connects share-source intents to a ShareSourceRepository, and most operations simply forward to
 * it. Control and refresh intents become cold flows that emit the share source to show, and only
 * when it actually changes. Status intents become a ShareSourceReason passed to setChangeReason,
 * or go straight to the repository. The instance registers itself as a listener when it is built
 * and unregisters in onCleared, which must run before the repository is cleared.
 */
package us.zoom.meeting.sharesource.usecase

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import us.zoom.proguard.ShareSourceControlIntent
import us.zoom.proguard.ShareSourceListener
import us.zoom.proguard.ShareSourceOperations
import us.zoom.proguard.ShareSourceReason
import us.zoom.proguard.ShareSourceRepository
import us.zoom.proguard.ShareSourceStatusIntent
import us.zoom.proguard.DisplayShareSource
import us.zoom.proguard.RefreshDisplayIntent
import us.zoom.proguard.Logger2

class ShareSourceUseCase(
    private val shareSourceRepository: ShareSourceRepository
): ShareSourceOperations, ShareSourceListener {

    /**
     * Registration happens inside the constructor, so the repository holds this instance as a
     * listener for the whole lifetime of this object, until onCleared removes it.
     */
    init {
        addListener(this)
    }

    override fun release() {
        shareSourceRepository.release()
    }

    override fun setDisplayShareSource(info: DisplayShareSource?) {
        shareSourceRepository.setDisplayShareSource(info)
    }

    override fun applyShareSource(info: DisplayShareSource?) {
        shareSourceRepository.applyShareSource(info)
    }

    override fun updateRecommendedShareSource(info: DisplayShareSource) {
        shareSourceRepository.updateRecommendedShareSource(info)
    }

    override fun isValidShareSource(info: DisplayShareSource): Boolean =
        shareSourceRepository.isValidShareSource(info)

    override fun addListener(listener: ShareSourceListener) {
        shareSourceRepository.addListener(listener)
    }

    override fun removeListener(listener: ShareSourceListener) {
        shareSourceRepository.removeListener(listener)
    }

    override fun getDisplayShareSource(): DisplayShareSource =
        shareSourceRepository.getDisplayShareSource()

    override fun setChangeReason(reason : ShareSourceReason) {
        shareSourceRepository.setChangeReason(reason)
    }

    fun setOwner(owner: FragmentActivity) {
        shareSourceRepository.setOwner(owner)
    }

    fun synchronizeRecommendedShareSource() {
        Logger2.i(
            TAG,
            "[synchronizeRecommendedShareSource]"
        )
        shareSourceRepository.synchronizeRecommendedShareSource()
    }

    fun onCleared() {
        Logger2.i(
            TAG,
            "[onCleard]"
        )
        // The listener is removed before clear() so this instance is detached first; the
        // repository is then cleared.
        removeListener(this)
        shareSourceRepository.clear()
    }

    fun handleShareSourceControlIntent(intent: ShareSourceControlIntent): Flow<DisplayShareSource> {
        // The flow is cold, so nothing is logged or changed until it is collected. Refresh and
        // RefreshAll emit nothing and only set RefreshRequested. SwitchShareSource emits at most
        // one value.
        return flow {
            Logger2.i(
                TAG,
                "[handleShareSourceControlIntent] intent:$intent"
            )
            when (intent) {
                is ShareSourceControlIntent.Refresh,
                ShareSourceControlIntent.RefreshAll -> {
                    setChangeReason(ShareSourceReason.RefreshRequested)
                }
                is ShareSourceControlIntent.SwitchShareSource -> {
                    switchShareSource(intent.shareSource, this)
                }
            }
        }
    }

    fun handleShareSourceStatusChangedIntent(
        displayShareSource: DisplayShareSource?,
        intent: ShareSourceStatusIntent
    ) {
        Logger2.i(
            TAG,
            "[handleShareSourceStatusChangedIntent] " +
                "display share source:${displayShareSource}, " +
                "intent:$intent"
        )
        // Only the branches that produce a reason reach setChangeReason at the end. The
        // recommended-source and display-source branches do their own work and return early. Any
        // other intent is ignored.
        val reason = when (intent) {
            is ShareSourceStatusIntent.ShareStarted -> ShareSourceReason.ShareStarted
            is ShareSourceStatusIntent.ShareStopped -> ShareSourceReason.ShareStopped
            is ShareSourceStatusIntent.RecommendedShareSourceChanged -> {
                changeRecommendedShareSource(intent.shareSource)
                return
            }
            is ShareSourceStatusIntent.DisplayShareSourceChanged -> {
                shareSourceRepository.onDisplayShareSourceChanged(displayShareSource)
                return
            }
            is ShareSourceStatusIntent.ShareSourceAvailabilityChanged -> {
                // An availability change maps to one of two reasons: true gives
                // ShareSourceAvailable, false gives ShareSourceUnavailable.
                if (intent.isAvailable) {
                    ShareSourceReason.ShareSourceAvailable
                } else {
                    ShareSourceReason.ShareSourceUnavailable
                }
            }
            is ShareSourceStatusIntent.ShareSourceVisibilityChanged -> {
                if (intent.isVisible) {
                    ShareSourceReason.ShareSourceVisible
                } else {
                    ShareSourceReason.ShareSourceHidden
                }
            }
            else -> return
        }
        setChangeReason(reason)
    }

    fun handleRefreshDisplayShareSourceIntent(
        oldDisplayShareSource: DisplayShareSource?,
        intent: RefreshDisplayIntent
    ): Flow<DisplayShareSource> {
        // Each branch resolves a candidate source and hands it to
        // updateDisplayShareSubscriptionInfo. That method emits at most once, and only if the
        // result differs from oldDisplayShareSource.
        return flow {
            Logger2.i(
                TAG,
                "[handleRefreshDisplayShareSourceIntent] oldDisPlayShareSource:${oldDisplayShareSource}, intent:$intent"
            )
            when (intent) {
                is RefreshDisplayIntent.ShareSourceListChanged,
                is RefreshDisplayIntent.Refresh -> {
                    val newDisplayShareSource = getDisplayShareSource()
                    updateDisplayShareSubscriptionInfo(
                        this,
                        oldDisplayShareSource,
                        newDisplayShareSource
                    )
                }
                is RefreshDisplayIntent.SelectShareSource -> {
                    // The selection is stored first because updateDisplayShareSubscriptionInfo
                    // reads getSelectedShareSource. That selection overrides the source passed in.
                    shareSourceRepository.setSelectedShareSource(intent.shareSource)
                    updateDisplayShareSubscriptionInfo(
                        this,
                        oldDisplayShareSource,
                        intent.shareSource
                    )
                }
                is RefreshDisplayIntent.ClearSelection -> {
                    // Clearing the selection lets the repository's current display source win in
                    // the update that follows.
                    shareSourceRepository.setSelectedShareSource(null)
                    updateDisplayShareSubscriptionInfo(
                        this,
                        oldDisplayShareSource,
                        getDisplayShareSource()
                    )
                }
            }
        }
    }

    // A share source selected in the repository takes precedence over the new one.
    private suspend fun updateDisplayShareSubscriptionInfo(
        collector: FlowCollector<DisplayShareSource>,
        oldDisplayShareSource: DisplayShareSource?,
        newDisplayShareSource: DisplayShareSource
    ) {
        // Example: if the selected source is A, the new source is B and the old source is A, then
        // next is A. It equals old, so nothing is subscribed or emitted. With no selection, next
        // is B, which differs from A, so B is emitted.
        val nextDisplayShareSource = shareSourceRepository.getSelectedShareSource() ?: newDisplayShareSource
        if (oldDisplayShareSource == nextDisplayShareSource) {
            Logger2.d(
                TAG,
                "[updateDisplayShareSubscriptionInfo] no changes"
            )
        } else {
            // Within this branch the subscribed source is recorded and the subscription updated
            // from old to next, and only then is the value emitted to collectors.
            shareSourceRepository.setSubscribedShareSource(nextDisplayShareSource)
            shareSourceRepository.updateSubscription(oldDisplayShareSource, nextDisplayShareSource)
            collector.emit(nextDisplayShareSource)
        }
    }

    private suspend fun switchShareSource(
        info: DisplayShareSource,
        collector: FlowCollector<DisplayShareSource>
    ) {
        Logger2.i(
            TAG,
            "[switchShareSource] switch share source from ${getDisplayShareSource()} to $info"
        )
        // Equality here uses DisplayShareSource's equals. A request to switch to the source
        // already displayed is logged and produces no emission.
        if (getDisplayShareSource() == info) {
            Logger2.w(
                TAG,
                "[switchShareSource] same share source"
            )
        } else if (isValidShareSource(info)) {
            // The target is only emitted here and is not written to the repository. The collector
            // decides what to do with it.
            collector.emit(info)
        } else {
            Logger2.w(
                TAG,
                "[switchShareSource] target info is invalid"
            )
        }
    }

    private fun changeRecommendedShareSource(info: DisplayShareSource) {
        Logger2.i(
            TAG,
            "[changeRecommendedShareSource] info:$info"
        )
        // The source is applied before it is stored as the recommended one. The same info goes to
        // both calls.
        applyShareSource(info)
        shareSourceRepository.setRecommendedShareSource(info)
    }

    companion object {

        private const val TAG = "ShareSourceUseCase"
    }
}
