/*
 * Holds the current share-source state and routes intents to the share-source use case. The use
 * case's listener callbacks put a recommended source and a subscription list into state flows.
 * Collectors started in init turn each change into intents. A refresh intent returns a flow whose
 * values become the displayed source, which is exposed as a StateFlow and as LiveData. A control
 * intent returns a flow that feeds the recommended source, which loops back into a refresh. The
 * view model registers itself as a listener when it is built, and onCleared undoes that and
 * releases any bound communicator service.
 */
package us.zoom.meeting.sharesource.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import us.zoom.meeting.sharesource.usecase.ShareSourceUseCase
import us.zoom.proguard.DisplayShareSource
import us.zoom.proguard.Logger2
import us.zoom.proguard.RefreshDisplayIntent
import us.zoom.proguard.ShareSinkUseCase
import us.zoom.proguard.ShareSourceCommunicatorService
import us.zoom.proguard.ShareSourceControlIntent
import us.zoom.proguard.ShareSourceIntent
import us.zoom.proguard.ShareSourceListener
import us.zoom.proguard.ShareSourceListenerRegistry
import us.zoom.proguard.ShareSourceStatusIntent
import us.zoom.proguard.ShareSubscriptionList

class ShareSourceViewModel(
    private val shareSinkUseCase: ShareSinkUseCase,
    private val shareSourceUseCase: ShareSourceUseCase
) : ViewModel(), ShareSourceListenerRegistry, ShareSourceListener {

    companion object {
        private const val TAG = "ShareSourceViewModel"

        /**
         * ViewModelProvider keyed on this activity gives back the same instance on later calls
         * with the same activity, so every caller shares one state.
         */
        fun FragmentActivity.getInstance(): ShareSourceViewModel {
            val viewModelFactor = ShareSourceViewModelFactor(this)
            return ViewModelProvider(this, viewModelFactor).get(ShareSourceViewModel::class.java)
        }
    }

    /**
     * A null value sends no RecommendedShareSourceChanged intent, only a Refresh.
     */
    private val recommendedFlow: MutableStateFlow<DisplayShareSource?> = MutableStateFlow(null)
    private val shareSubscriptionFlow: MutableStateFlow<ShareSubscriptionList?> = MutableStateFlow(null)
    private val shareSubscriptionState: StateFlow<ShareSubscriptionList?> = shareSubscriptionFlow.asStateFlow()

    private val displayShareFlow: MutableStateFlow<DisplayShareSource?> = MutableStateFlow(null)
    private val displayShareState: StateFlow<DisplayShareSource?> = displayShareFlow.asStateFlow()
    /**
     * asLiveData collects displayShareFlow only while the LiveData has active observers.
     */
    private val displayShareLiveData: LiveData<DisplayShareSource?> = displayShareFlow.asLiveData()

    private var shareSourceCommunicatorService: ShareSourceCommunicatorService? = null


    /**
     * A StateFlow collector first receives the current value, so both collectors below send a
     * refresh at startup while their flows are still null.
     */
    init {
        addListener(this)

        // Re-evaluate the displayed source whenever the recommended source or the source list changes
        viewModelScope.launch {
            // A StateFlow drops a value equal to the current one, so reporting the same
            // recommended source twice leads to one refresh only.
            recommendedFlow.collect {
                it?.let { sendIntent(ShareSourceStatusIntent.RecommendedShareSourceChanged(it)) }
                sendIntent(RefreshDisplayIntent.Refresh)
            }
        }

        viewModelScope.launch {
            shareSubscriptionFlow.collect {
                sendIntent(RefreshDisplayIntent.ShareSourceListChanged)
            }
        }

        shareSourceUseCase.synchronizeRecommendedShareSource()
    }

    /**
     * Copies each value from the use case's refresh flow into displayShareFlow, which then reaches
     * both displayShareState and displayShareLiveData.
     */
    private fun processDisplayShareSubscriptionInfo(sourceFlow: Flow<DisplayShareSource?>) {
        viewModelScope.launch {
            sourceFlow.collect {
                displayShareFlow.update { _ -> it }
            }
        }
    }

    private fun handleShareSourceControlIntent(intent: ShareSourceControlIntent) {
        Logger2.e(TAG, "[handleShareSourceControlIntent] intent:${intent}")
        val flow = shareSourceUseCase.handleShareSourceControlIntent(intent)
        // The result goes to recommendedFlow, so a control intent ends up as a
        // RecommendedShareSourceChanged intent followed by a Refresh through the collector in
        // init.
        processRecommendedShareSubscriptionInfo(flow)
    }

    private fun handleShareSourceStatusChangedIntent(intent: ShareSourceStatusIntent) {
        Logger2.e(TAG, "[handleShareSourceStatusChangedIntent] intent:${intent}")
        // This can be null until a refresh flow has produced a value.
        val displayShareSource = displayShareFlow.value
        shareSourceUseCase.handleShareSourceStatusChangedIntent(displayShareSource, intent)
    }

    private fun handleRefreshDisplayShareSourceIntent(intent: RefreshDisplayIntent) {
        Logger2.e(TAG, "[handleRefreshDisplayShareSourceIntent] intent:${intent}")
        val displayShareSource = displayShareFlow.value
        val displayShareSourceFlow = shareSourceUseCase.handleRefreshDisplayShareSourceIntent(displayShareSource, intent)
        processDisplayShareSubscriptionInfo(displayShareSourceFlow)
    }

    /**
     * Each emitted value, null included, replaces the recommended source and wakes the
     * recommendedFlow collector.
     */
    private fun processRecommendedShareSubscriptionInfo(sourceFlow: Flow<DisplayShareSource?>) {
        viewModelScope.launch {
            sourceFlow.collect {
                recommendedFlow.update { _ -> it }
            }
        }
    }

    /**
     * Passes the activity to the use case's setOwner.
     */
    fun attachActivity(owner: FragmentActivity) {
        shareSourceUseCase.setOwner(owner)
    }

    fun bindShareSourceCommunicatorService(shareSourceCommunicatorService: ShareSourceCommunicatorService) {
        Logger2.e(TAG, "[bindShareSourceCommunicatorService]")
        this.shareSourceCommunicatorService = shareSourceCommunicatorService
    }

    /**
     * Dispatches by intent subtype; all three subtypes handled here end up in a call to the use
     * case.
     */
    fun sendIntent(intent: ShareSourceIntent) {
        Logger2.e(TAG, "[sendIntent] intent:${intent}")
        when (intent) {
            is ShareSourceStatusIntent -> handleShareSourceStatusChangedIntent(intent)

            is ShareSourceControlIntent -> handleShareSourceControlIntent(intent)

            is RefreshDisplayIntent -> handleRefreshDisplayShareSourceIntent(intent)
        }
    }

    /**
     * Even a null list is stored. A change reaches the init collector, which sends
     * RefreshDisplayIntent.ShareSourceListChanged.
     */
    override fun onShareSourceListChanged(subscriptionList: ShareSubscriptionList?) {
        Logger2.e(TAG, "[onShareSourceListChanged] before:${shareSubscriptionFlow.value} -> new:${subscriptionList}")
        shareSubscriptionFlow.update { subscriptionList }
    }

    override fun removeListener(listener: ShareSourceListener) {
        shareSourceUseCase.removeListener(listener)
    }

    override fun addListener(listener: ShareSourceListener) {
        shareSourceUseCase.addListener(listener)
    }

    fun getShareSubscriptionListFlow(): StateFlow<ShareSubscriptionList?> {
        return shareSubscriptionState
    }

    fun getCurrentShareSubscriptionList(): ShareSubscriptionList? {
        val list = shareSubscriptionFlow.value
        Logger2.e(TAG, "[getCurrentShareSubscriptionList] list:$list")
        return list
    }

    fun getDisplayShareSourceFlow(): StateFlow<DisplayShareSource?> {
        return displayShareState
    }

    /**
     * Example: if the current value is A and the use case reports B, then recommendedFlow becomes
     * B, and the collector sends RecommendedShareSourceChanged(B) and then Refresh. Reporting null
     * gives only the Refresh.
     */
    override fun onShareSourceRequiredAutoChanged(shareSource: DisplayShareSource?) {
        Logger2.e(TAG, "[onShareSourceRequiredAutoChanged] before:${recommendedFlow.value} -> new:${shareSource}")
        recommendedFlow.update { shareSource }
    }

    fun getCurrentDisplayShareSource(): DisplayShareSource? {
        return displayShareFlow.value
    }

    fun getDisplayShareSourceLiveData(): LiveData<DisplayShareSource?> {
        return displayShareLiveData
    }


    override fun onCleared() {
        // This unregisters before the use case is cleared, so no callbacks reach this view model
        // from that point on.
        removeListener(this)

        shareSourceUseCase.onCleared()

        shareSourceCommunicatorService?.release()
        // Nulling the field prevents a second release if onCleared runs again.
        shareSourceCommunicatorService = null

        super.onCleared()
    }
}
