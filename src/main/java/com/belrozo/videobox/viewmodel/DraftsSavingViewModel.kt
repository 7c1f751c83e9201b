/*
 * Debounces text-change notifications. Each call to notifyTextChanged cancels any pending job and
 * starts a new one, so textChanged receives one Unit only after a full second passes with no
 * further calls. cancelNotify drops a pending notification without posting.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * ViewModel that debounces text changes before notifying observers
 */
class DraftsSavingViewModel : ViewModel() {
    companion object {
        private const val DELAY_MS = 1000L
    }

    private val mutableTextChanged: MutableLiveData<Unit> = MutableLiveData<Unit>()
    val textChanged: LiveData<Unit> = mutableTextChanged

    private var pendingJob: Job? = null

    fun cancelNotify() {
        pendingJob?.cancel()
        pendingJob = null
    }

    fun notifyTextChanged() {
        // Cancelling first makes rapid typing restart the one-second wait instead of queueing
        // several posts.
        pendingJob?.cancel()
        pendingJob = viewModelScope.launch {
            delay(DELAY_MS)
            mutableTextChanged.postValue(Unit)
        }
    }
}
