/*
 * Backs the customize-shortcuts screen by turning repository flows into LiveData. loadShortcuts
 * fills the shortcut list, updateShortcuts and resetToDefault post success flags, and the
 * messenger's ComposeShortcutsListener posts each request id with its result code. The listener is
 * added when the model is made and removed in onCleared. Collectors run in viewModelScope, so they
 * stop when the model is cleared. Lookups of the session, contact and thread message go straight
 * to the repository.
 */
package com.belrozo.videobox.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.mm.ZoomMessenger
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.launch
import us.zoom.proguard.ComposeShortcutItem
import us.zoom.proguard.ComposeShortcutOption
import us.zoom.proguard.ComposeShortcutsRepository
import us.zoom.proguard.Messenger
import us.zoom.zmsg.view.adapter.composeBox.vos.LocalShortcutsOptItems

/**
 * The customize-shortcuts screen's data: the session's scrollable compose shortcuts, and saving or resetting them.
 */
class CustomizeComposeShortcutsViewModel(
    private val repository: ComposeShortcutsRepository,
    private val inst: Messenger
) : ViewModel() {
    private val shortcutsLiveData = MutableLiveData<List<ComposeShortcutOption>>()
    private val updateResultLiveData = MutableLiveData<Boolean>()
    private val resetResultLiveData = MutableLiveData<Boolean>()
    private val refreshLiveData = MutableLiveData<Pair<String, Int>>()

    /**
     * Uses setValue, which LiveData allows only on the main thread, so the callback must arrive
     * there.
     */
    private val shortcutsListener = ZoomMessenger.ComposeShortcutsListener { requestId, result ->
        refreshLiveData.value = Pair(requestId, result)
    }

    init {
        inst.zoomMessenger?.addComposeShortcutsListener(shortcutsListener)
    }

    /**
     * Removing the listener here keeps the messenger from holding the model, and through it the
     * repository, after the screen is gone. A null zoomMessenger skips the removal.
     */
    override fun onCleared() {
        inst.zoomMessenger?.removeComposeShortcutsListener(shortcutsListener)
    }

    fun getShortcutsLiveData(): LiveData<List<ComposeShortcutOption>> = shortcutsLiveData

    fun getUpdateResultLiveData(): LiveData<Boolean> = updateResultLiveData

    fun getResetResultLiveData(): LiveData<Boolean> = resetResultLiveData

    fun getRefreshLiveData(): LiveData<Pair<String, Int>> = refreshLiveData

    fun isGroupSession(sessionId: String): Boolean = repository.isGroupSession(sessionId)

    fun getBuddyMetaInfo(sessionId: String, isGroup: Boolean): ZmBuddyMetaInfo? = repository.getBuddyMetaInfo(sessionId, isGroup)

    fun getThreadMessage(sessionId: String, threadId: String, isGroup: Boolean, buddyMetaInfo: ZmBuddyMetaInfo?, context: Context): MMMessageItem? =
        repository.getMessageItem(sessionId, threadId, isGroup, buddyMetaInfo, context)

    /** Loads the user's shortcuts, or the catalog's when the user has none of their own. */
    fun loadShortcuts(sessionId: String, isGroup: Boolean, hasThread: Boolean, isE2eChat: Boolean, isPmc: Boolean, buddyMetaInfo: ZmBuddyMetaInfo?) {
        // viewModelScope dispatches on the main thread, which the setValue calls below require.
        viewModelScope.launch {
            // Each emission replaces the list, and an item is checked when it is not hidden, e.g.
            // isHide true shows unchecked. A null emission falls back to the catalog defaults,
            // while an empty list stays empty.
            repository.getScrollableShortcuts(sessionId, isGroup).collect { items ->
                shortcutsLiveData.value = items?.map { ComposeShortcutOption(it, !it.item.isHide) } ?: getDefaultShortcuts(false)
            }
        }
    }

    /** The shortcuts as last loaded when [loaded], else the catalog's scrollable shortcuts, all on. */
    fun getDefaultShortcuts(loaded: Boolean): List<ComposeShortcutOption> {
        // With loaded true, returns the current list, or an empty list before the first load; in
        // that case it never falls back to the catalog.
        if (loaded) {
            return shortcutsLiveData.value ?: emptyList()
        }
        // Every catalog entry except the fixed ones becomes an internal, visible, checked item, in
        // the entries' declared order.
        return LocalShortcutsOptItems.entries.filter { it !in FIXED_SHORTCUTS }.map {
            val item = IMProtos.CustomizedComposeShortcutItem.newBuilder()
                .setShortcutId(it.optItem.key).setIsInternal(true).setIsHide(false).build()
            ComposeShortcutOption(ComposeShortcutItem(item, false), true)
        }
    }

    /** Saves the order and states of [shortcuts]; when they are those of [original], answers at once. */
    fun updateShortcuts(shortcuts: List<ComposeShortcutOption>, original: List<ComposeShortcutOption>) {
        // Compares ids with their checked states in order, so a reorder alone counts as a change.
        // For example, [a on, b off] differs from [b off, a on]. Equal lists post true without
        // calling the repository.
        if (shortcuts.map { it.shortcut.item.shortcutId to it.isChecked } == original.map { it.shortcut.item.shortcutId to it.isChecked }) {
            updateResultLiveData.value = true
            return
        }
        // Saves the whole list in its shown order; each item is hidden exactly when unchecked and
        // keeps its internal flag.
        val config = IMProtos.ChatAppsCustomizedComposeShortcuts.newBuilder().addAllCustomizedComposeShortcuts(shortcuts.map {
            IMProtos.CustomizedComposeShortcutItem.newBuilder().setShortcutId(it.shortcut.item.shortcutId)
                .setIsInternal(it.shortcut.item.isInternal).setIsHide(!it.isChecked).build()
        }).build()
        viewModelScope.launch {
            // Each save gets a new request id from regenerateRequestId, and every result the flow
            // emits overwrites the update flag.
            repository.updateScrollableShortcutsConfig(config, repository.regenerateRequestId()).collect {
                updateResultLiveData.value = it.isSuccess
            }
        }
    }

    /**
     * Posts the reset's success for each result but does not reload the list; reloading is left to
     * the screen, through loadShortcuts or the refresh data.
     */
    fun resetToDefault() {
        viewModelScope.launch {
            repository.resetScrollableShortcutsConfig().collect {
                resetResultLiveData.value = it.isSuccess
            }
        }
    }

    /**
     * Entries are tested with in, so adding an entry to this set drops it from the defaults.
     */
    companion object {
        /** Shown before the scrollable ones (see LocalShortcutsOptItems.map) or opening this screen: not customizable. */
        private val FIXED_SHORTCUTS = setOf(
            LocalShortcutsOptItems.VIDEO_CALL, LocalShortcutsOptItems.VIDEO_MEETING, LocalShortcutsOptItems.CUSTOM
        )
    }
}
