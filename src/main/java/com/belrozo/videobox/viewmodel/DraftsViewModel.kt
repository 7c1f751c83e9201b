/*
 * Drives the drafts screen. Each request launches a coroutine in viewModelScope, sets loading to
 * true, calls the repositories, posts its outcome and then sets loading back to false. Outcomes
 * are posted as a session and thread id pair, an error type, an empty-state flag or a filtered
 * draft list. loadDraftsList keeps only drafts whose session ChatInfoRepository reports as
 * available, and asks Messenger's thread data provider to fetch threads that have no local
 * message. Because every update uses postValue, rapid successive posts to one LiveData may reach
 * observers only as the latest value.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.ptapp.mm.ZoomMessage
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import us.zoom.proguard.ChatInfoRepository
import us.zoom.proguard.DraftInfo
import us.zoom.proguard.DraftsRepository
import us.zoom.proguard.Messenger
import us.zoom.proguard.ZmStrUtils

/**
 * Access to all the Drafts
 */
class DraftsViewModel(
    private val draftsRepository: DraftsRepository,
    private val chatInfoRepository: ChatInfoRepository,
    private val inst: Messenger
) : ViewModel() {
    /**
     * Reasons that requestToEdit reports when a draft's session or thread cannot be reached.
     */
    enum class DraftsErrorType {
        NoSession,
        NoThread
    }

    private val _threadDrafts: MutableLiveData<List<DraftInfo>> = MutableLiveData<List<DraftInfo>>()
    val threadDrafts = _threadDrafts as LiveData<List<DraftInfo>>

    private val _deletedDraft: MutableLiveData<Pair<String, String>> =
        MutableLiveData<Pair<String, String>>()
    val deletedDraft = _deletedDraft as LiveData<Pair<String, String>>

    private val _editDraft: MutableLiveData<Pair<String, String>> =
        MutableLiveData<Pair<String, String>>()
    val editDraft = _editDraft as LiveData<Pair<String, String>>

    private val _sentDraft: MutableLiveData<Pair<String, String>> =
        MutableLiveData<Pair<String, String>>()
    val sentDraft = _sentDraft as LiveData<Pair<String, String>>

    private val _emptyState: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val emptyState = _emptyState as LiveData<Boolean>

    private val _loading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val loading = _loading as LiveData<Boolean>

    private val _error: MutableLiveData<DraftsErrorType> = MutableLiveData<DraftsErrorType>()
    val error = _error as LiveData<DraftsErrorType>

    /**
     * If no draft matches the ids, loading ends silently, with no error and no edit event.
     */
    fun requestToEdit(sessionId: String, threadId: String) = viewModelScope.launch {
        _loading.postValue(true)
        val info: DraftInfo? = draftsRepository.getDraftItem(sessionId, threadId)
        if (info == null) {
            _loading.postValue(false)
            return@launch
        }
        // An empty or null threadId marks a main timeline draft, checked by session only; thread
        // drafts also need the thread server time to validate.
        if (ZmStrUtils.isEmptyOrNull(info.threadId)) {
            // Main timeline
            if (!draftsRepository.hasSession(info.sessionId)) {
                _error.postValue(DraftsErrorType.NoSession)
                // Every early return clears loading; without that, observers would see loading
                // stuck at true.
                _loading.postValue(false)
                return@launch
            }
        } else {
            // Thread
            if (!draftsRepository.fetchThreadIfNeeded(
                    info.sessionId,
                    info.threadId,
                    info.threadSvr
                )
            ) {
                _error.postValue(DraftsErrorType.NoThread)
                _loading.postValue(false)
                return@launch
            }
        }
        // Posts the caller's ids, not the fields read from the fetched draft.
        _editDraft.postValue(Pair<String, String>(sessionId, threadId))
        _loading.postValue(false)
    }

    fun requestToDelete(sessionId: String, threadId: String, createdTime: Long) =
        viewModelScope.launch {
            _loading.postValue(true)
            // A failed delete posts no deletedDraft, but the empty state is still refreshed from
            // the repository count.
            val deleted: Boolean = draftsRepository.deleteDraft(sessionId, threadId, createdTime)
            if (deleted) {
                _deletedDraft.postValue(Pair<String, String>(sessionId, threadId))
            }
            // Zero or fewer drafts counts as empty; deleting the last remaining draft gives a
            // count of 0, so emptyState becomes true.
            val count: Int = draftsRepository.getDraftCount()
            _emptyState.postValue(count <= 0)
            _loading.postValue(false)
        }

    fun requestToSend(sessionId: String, threadId: String) = viewModelScope.launch {
        _loading.postValue(true)
        val sent = draftsRepository.sendDraft(sessionId, threadId)
        if (sent) {
            _sentDraft.postValue(Pair<String, String>(sessionId, threadId))
        }
        // The same count check as after a delete, so a sent draft that leaves zero drafts also
        // shows the empty state.
        val count = draftsRepository.getDraftCount()
        _emptyState.postValue(count <= 0)
        _loading.postValue(false)
    }

    /**
     * Load the list of the drafts asynchronously, and request the message details if necessary
     */
    fun loadDraftsList() = viewModelScope.launch {
        _loading.postValue(true)
        // Fixed one-second wait before fetching, during which loading stays true.
        delay(1000)
        // Fetch all drafts
        val drafts: List<DraftInfo>? = draftsRepository.getDraftList()
        // A null list leaves threadDrafts and emptyState holding their previous values.
        if (drafts == null) {
            _loading.postValue(false)
            return@launch
        }
        // Keep only drafts whose session is available
        val validDrafts = mutableListOf<DraftInfo>()
        for (draftInfo in drafts) {
            // Drafts in unavailable sessions are left out of both the list and the empty check;
            // three drafts that all sit in unavailable sessions post an empty list with emptyState
            // true.
            if (!chatInfoRepository.isAvailable(draftInfo.sessionId)) {
                continue
            }
            validDrafts.add(draftInfo)
            // Only thread drafts need a fetch check; main timeline drafts are listed as they are.
            if (!ZmStrUtils.isEmptyOrNull(draftInfo.threadId)) {
                // Thread message: request its data if it's not locally available.
                inst.zoomMessenger?.threadDataProvider?.let { threadDataProvider ->
                    val message: ZoomMessage? = threadDataProvider.getMessagePtr(
                        draftInfo.sessionId, draftInfo.threadId
                    )
                    // The fetch is requested only when no message is held locally, and its result
                    // is not awaited before the list is posted.
                    if (message == null) {
                        threadDataProvider.getThreadData(
                            draftInfo.sessionId,
                            1,
                            draftInfo.threadId,
                            draftInfo.threadSvr,
                            2
                        )
                    }
                }
            }
        }
        // toList posts a read-only copy of the local working list.
        _threadDrafts.postValue(validDrafts.toList())
        _emptyState.postValue(validDrafts.isEmpty())
        _loading.postValue(false)
    }
}
