package us.zoom.zmsg.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import us.zoom.proguard.PostableLiveData
import us.zoom.proguard.StringUtils
import us.zoom.proguard.ThreadDraft
import us.zoom.proguard.ThreadDraftRepository

/**
 * A view model for observing the last thread draft of a session
 * @param draftsRepository A repository containing the drafts to load from
 */
class ThreadDraftViewModel(private val draftsRepository: ThreadDraftRepository) : ViewModel() {
    val lastDraftLiveData = PostableLiveData<String>()

    fun loadLastDraft(sessionId: String): Job =
        // Launched in viewModelScope, so the coroutine is cancelled when the view model is cleared
        viewModelScope.launch {
            // An unavailable repository, or null or empty drafts, ends without posting anything.
            if (!draftsRepository.isAvailable()) {
                return@launch
            }

            val drafts = draftsRepository.loadDrafts(sessionId)
            if (drafts == null || drafts.isEmpty()) {
                return@launch
            }

            // Newest draft without a thread id and newest draft with one
            var lastMessageDraft: ThreadDraft? = null
            var lastReplyDraft: ThreadDraft? = null

            for (draft in drafts) {
                if (StringUtils.isEmptyOrNull(draft.threadId)) {
                    if (lastMessageDraft == null || lastMessageDraft.timestamp < draft.timestamp) {
                        lastMessageDraft = draft
                    }
                }

                if (lastReplyDraft == null) {
                    if (!StringUtils.isEmptyOrNull(draft.threadId)) {
                        lastReplyDraft = draft
                    }
                } else {
                    // A strict comparison keeps the earlier draft in list order when timestamps
                    // tie. The message-draft check above does the same.
                    if (!StringUtils.isEmptyOrNull(draft.threadId) &&
                        draft.timestamp > lastReplyDraft.timestamp
                    ) {
                        lastReplyDraft = draft
                    }
                }
            }

            // A newer message draft wins over any reply draft
            if (lastMessageDraft != null &&
                lastReplyDraft != null &&
                lastMessageDraft.timestamp > lastReplyDraft.timestamp
            ) {
                // Nothing is posted here, so observers keep their previous value. On equal
                // timestamps the reply draft still wins, since the comparison is strict.
                return@launch
            }

            // Only the thread id is posted, never the draft itself. If there are no reply drafts,
            // nothing is posted.
            lastReplyDraft?.threadId?.let {
                lastDraftLiveData.postValue(it)
            }
        }
}
