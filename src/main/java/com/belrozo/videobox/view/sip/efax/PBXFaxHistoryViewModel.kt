/*
 * Keeps the fax history list for a screen as one mutable list of mixed rows: fax rows, a trailing
 * load-more marker and a per-filter empty item. PBXFaxRepository fills the list, and events from
 * IPBXFaxEventSinkUI and IDataServiceListenerUI keep it current. Most edits go through
 * dispatchChange, which swaps the empty item in or out and passes a ListChange to uiCallback so
 * the adapter can replay it. Setting filterType clears the list and reloads page one. loadNextPage
 * asks for the page after the last row, and onQueryFaxHistoryResult settles the end marker when a
 * server query finishes. Both listeners are added in init and removed in onCleared.
 */
package com.belrozo.videobox.view.sip.efax

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belrozo.videobox.VideoBoxApplication
import com.belrozo.videobox.ptapp.PhoneProtos
import com.belrozo.videobox.sip.efax.IPBXFaxEventSinkUI
import com.belrozo.videobox.sip.server.CmmSIPCallManager
import com.belrozo.videobox.sip.server.IDataServiceListenerUI
import us.zoom.proguard.Logger2
import us.zoom.proguard.OneTimeEvent
import us.zoom.proguard.PBXFaxEmptyItem
import us.zoom.proguard.PBXFaxHistoryItem
import us.zoom.proguard.PBXFaxListItem
import us.zoom.proguard.PBXFaxLoadMoreItem
import us.zoom.proguard.PBXFaxRepository
import us.zoom.proguard.PBXPendingFaxItem
import us.zoom.uicommon.widget.recyclerview.RangeRemoveList
import us.zoom.videomeetings.R

class PBXFaxHistoryViewModel : ViewModel() {

    companion object {
        private const val TAG = "PBXFaxHistoryViewModel"
    }

    private val context: Context get() = VideoBoxApplication.getNonNullInstance()

    private val items = RangeRemoveList<Any>()
    /**
     * The LiveData wraps the same list object that every edit mutates, and its value is never set
     * again here, so per-edit updates reach the UI only through uiCallback.
     */
    private val mutableItems = MutableLiveData(items)
    val itemsLiveData: LiveData<out List<Any>> get() = mutableItems

    private val mutableEmptyState = MutableLiveData<Boolean>()
    val emptyStateLiveData: LiveData<Boolean> get() = mutableEmptyState

    private val mutableToast = MutableLiveData<OneTimeEvent<String>>()
    val toastLiveData: LiveData<OneTimeEvent<String>> get() = mutableToast

    /**
     * Receives each ListChange produced by dispatchChange; while it is null the list still changes
     * but nobody is told.
     */
    var uiCallback: ((ListChange) -> Unit)? = null

    // 分页加载相关状态
    private var loadingMore = false
    /**
     * Set by loadNextPage and cleared when a cached page is inserted or when
     * onQueryFaxHistoryResult arrives for the current filter.
     */
    val isLoadingMore: Boolean get() = loadingMore
    var filterType: Int = 0
        set(value) {
            field = value
            // Any assignment, even of the current value, clears the list and reloads page one for
            // that filter.
            resetList(value)
        }

    // Empty-state item shown for each filter
    private val emptyItemMap: Map<Int, PBXFaxEmptyItem> = mapOf(
        0 to PBXFaxEmptyItem(context.getString(R.string.zm_pbx_fax_empty_title_filter_all_695833),
            context.getString(R.string.zm_pbx_fax_empty_message_filter_all_695833),
            R.drawable.zm_pbx_fax_empty_all),
        1 to PBXFaxEmptyItem(context.getString(R.string.zm_pbx_fax_empty_title_filter_unread_695833),
            context.getString(R.string.zm_pbx_fax_empty_message_filter_unread_695833),
            R.drawable.zm_pbx_fax_empty_unread),
        2 to PBXFaxEmptyItem(context.getString(R.string.zm_pbx_fax_empty_title_filter_sent_695833),
            context.getString(R.string.zm_pbx_fax_empty_message_filter_sent_695833),
            R.drawable.zm_pbx_fax_empty_sent),
        3 to PBXFaxEmptyItem(context.getString(R.string.zm_pbx_fax_empty_title_filter_received_695833),
            "",
            R.drawable.zm_pbx_fax_empty_received),
        4 to PBXFaxEmptyItem(context.getString(R.string.zm_pbx_fax_empty_title_filter_failed_695833),
            context.getString(R.string.zm_pbx_fax_empty_message_filter_failed_695833),
            R.drawable.zm_pbx_fax_empty_failed),
    ).withDefault {
        // getValue falls back to this entry for keys other than 0 to 4, so it matches the key-0
        // title, message and drawable.
        PBXFaxEmptyItem(context.getString(R.string.zm_pbx_fax_empty_title_filter_all_695833),
            context.getString(R.string.zm_pbx_fax_empty_message_filter_all_695833),
            R.drawable.zm_pbx_fax_empty_all)
    }

    /**
     * Each callback turns a repository event into list edits; fetch events carry the filter they
     * belong to and are dropped unless it matches filterType.
     */
    private val eventSinkListener = object : IPBXFaxEventSinkUI.FaxEventListener {
        override fun onRequestTimeout(fid: String?) {
            postToast(context.getString(R.string.zm_pbx_fax_top_tip_timeout_644913))
        }

        // Only a failure does anything here: the given ids are read again from the repository and
        // the matching rows are swapped in place.
        override fun onMarkFaxesResult(success: Boolean, errorMessage: String?, types: List<String>?) {
            if (success) return
            val newItems = PBXFaxRepository.getFaxItemsByIds(types)
            updateHeaderItems(newItems)
        }

        override fun onUpdateFaxesResult(success: Boolean, fid: String?, ids: List<String>?) {
            if (success) {
                val newItems = PBXFaxRepository.getFaxItemsByIds(ids)
                updateHeaderItems(newItems)
            }
        }

        // On success the rows leave the list only now, since deleteFax for history rows just sends
        // the request.
        override fun onDeleteFaxesResult(success: Boolean, errorMessage: String?, ids: List<String>?) {
            if (!success) {
                postToast(context.getString(R.string.zm_pbx_fax_top_tip_delete_fail_644913))
                return
            }
            if (ids == null || ids.isEmpty()) return
            removeFaxesByIds(ids)
            postToast(context.getString(R.string.zm_pbx_fax_top_tip_deleted_644913))
        }

        override fun onFaxesRemoved(ids: List<String>?) {
            if (ids.isNullOrEmpty()) {
                return
            }
            removeFaxesByIds(ids)
        }

        override fun onFaxesDeleted(ids: List<String>?) {
            if (ids.isNullOrEmpty()) {
                return
            }
            removeFaxesByIds(ids)
        }

        // Pending rows are shown only under filter 0 and always go to the top.
        override fun onPendingFaxesAdded(newFaxIds: List<String>?) {
            if (filterType != 0) return
            val newItems = PBXFaxRepository.getPendingFaxesByIds(newFaxIds)
            if (newItems.isNotEmpty()) {
                prependItems(newItems)
            }
        }

        override fun onPendingFaxesUpdated(modifiedFaxIds: List<String>?) {
            if (filterType != 0) return
            val newItems = PBXFaxRepository.getPendingFaxesByIds(modifiedFaxIds)
            updateHeaderItems(newItems)
        }

        override fun onUnreadFaxesAdded(newFaxIds: List<String>?, customFilter: Int) {
            applyFetchResult(1, newFaxIds, null, customFilter)
        }

        override fun onReceivedFaxesAdded(newFaxIds: List<String>?, customFilter: Int) {
            applyFetchResult(3, newFaxIds, null, customFilter)
        }

        override fun onUnreadFaxesChanged(newFaxIds: List<String>?, modifiedFaxIds: List<String>?, customFilter: Int) {
            applyFetchResult(1, newFaxIds, modifiedFaxIds, customFilter)
        }

        override fun onFailedFaxesAdded(newFaxIds: List<String>?, customFilter: Int) {
            applyFetchResult(4, newFaxIds, null, customFilter)
        }

        // Passing null for the modified ids keeps changed faxes and refreshes them in place;
        // onUnreadFaxesChanged instead removes them from the list.
        override fun onAllFaxesChanged(newFaxIds: List<String>?, modifiedFaxIds: List<String>?, customFilter: Int) {
            applyFetchResult(0, newFaxIds, null, customFilter)
            val modifiedItems = PBXFaxRepository.getFaxItemsByIds(modifiedFaxIds)
            updateHeaderItems(modifiedItems)
        }

        // clear and ensureEmptyPlaceholder do not notify the UI; if pending items exist,
        // prependItems removes the empty item again and dispatches a Reset.
        override fun onFaxDataReset() {
            items.clear()
            ensureEmptyPlaceholder()
            val cachedItems = PBXFaxRepository.getPendingFaxes()
            if (cachedItems.isNotEmpty()) {
                prependItems(cachedItems)
            }
        }

        // For the current filter, this clears the empty-state flag and the loading flag. After a
        // success, if the list holds any row, the end marker stays as an idle marker when
        // hasMoreFaxes is true and is removed otherwise.
        override fun onQueryFaxHistoryResult(success: Boolean, errorMessage: String?, customFilter: Int) {
            if (customFilter != filterType) return
            mutableEmptyState.value = false
            loadingMore = false
            Logger2.e(TAG, "QueryFaxHistory: result(${success}), filter(${customFilter})")
            if (success) {
                if (findFirstHeaderIndex() >= 0) {
                    if (PBXFaxRepository.hasMoreFaxes(filterType)) {
                        updateEndMarker(false)
                    } else {
                        removeEndMarker()
                    }
                }
            }
        }
    }

    /**
     * The filterType parameter shadows the property, so this.filterType is the active filter.
     * Under filter 0, new ids are first removed so a fax sent again appears once. Modified ids are
     * then removed.
     */
    private fun applyFetchResult(filterType: Int, newFaxes: List<String>?,
        modifiedFaxes: List<String>?, customFilter: Int) {
        if (this.filterType != filterType) {
            return
        }

        if (!newFaxes.isNullOrEmpty()) {
            if (filterType == 0) {
                removeFaxesByIds(newFaxes)
            }

            val parsedFaxes = PBXFaxRepository.getFaxItemsByIds(newFaxes)
            placeFaxes(parsedFaxes, customFilter)
        }

        if (!modifiedFaxes.isNullOrEmpty()) {
            removeFaxesByIds(modifiedFaxes)
        }
    }

    // Type 1 merges by time range: newer batches go before the first fax, older ones after the last
    private fun placeFaxes(newItems: List<PBXFaxHistoryItem>, customFilter: Int) {
        if (customFilter == 1) {
            val lastFax = getFaxAt(findLastFaxIndex())
            // A missing fax gives -1. The list runs newest first, so with faxes at 900 and 500, a
            // batch of 1000 and 950 is placed before the first fax (950 >= 900). A batch of 400
            // and 300 goes after the last row (400 <= 500), and a batch of 700 and 600 is placed
            // one by one. On an empty list both bounds are -1, so a batch with non-negative times
            // is placed before the first fax.
            val currentLastTimestamp = lastFax?.getCreateTime() ?: -1L
            val firstFax = getFaxAt(findFirstFaxIndex())
            val currentFirstTimestamp = firstFax?.getCreateTime() ?: -1L
            val newFirstTimestamp = newItems.firstOrNull()?.getCreateTime() ?: -1L
            val newLastTimestamp = newItems.lastOrNull()?.getCreateTime() ?: -1L

            val shouldPrepend = newLastTimestamp >= currentFirstTimestamp
            val shouldAppend = newFirstTimestamp <= currentLastTimestamp

            when {
                shouldPrepend -> insertBeforeFirstFax(newItems)
                shouldAppend -> insertAfterHeader(newItems)
                else -> insertByTime(newItems)
            }
        } else {
            insertByTime(newItems)
        }
    }

    /**
     * Returns the index of the last PBXFaxListItem, or -1 when there is none; callers add 1, so an
     * empty list gives insert index 0.
     */
    private fun findLastHeaderIndex(): Int {
        for (index in items.indices.reversed()) {
            if (items[index] is PBXFaxListItem) {
                return index
            }
        }
        return -1
    }

    private fun findFirstHeaderIndex(): Int {
        items.forEachIndexed { index, item ->
            if (item is PBXFaxListItem) {
                return index
            }
        }
        return -1
    }

    private fun findLastFaxIndex(): Int {
        for (index in items.indices.reversed()) {
            if (items[index] is PBXFaxHistoryItem) {
                return index
            }
        }
        return -1
    }

    private fun findFirstFaxIndex(): Int {
        items.forEachIndexed { index, item ->
            if (item is PBXFaxHistoryItem) {
                return index
            }
        }
        return -1
    }

    /**
     * Null or empty ids give -1; otherwise the first row with that id wins.
     */
    fun indexOfFax(fid: String?): Int {
        if (fid.isNullOrEmpty()) {
            return -1
        }
        items.forEachIndexed { index, item ->
            if (item is PBXFaxListItem && fid == item.getId()) {
                return index
            }
        }
        return -1
    }

    /**
     * Gives null when the index is out of range or the element is not a list row, as with the end
     * marker or the empty item.
     */
    fun getFaxAt(index: Int): PBXFaxListItem? {
        return items.getOrNull(index) as? PBXFaxListItem
    }

    /**
     * Commits every pending row and reports whether any existed; no ListChange is sent, so the
     * caller refreshes the view.
     */
    fun commitPendingItems(): Boolean {
        var hasPendingItems = false
        for (item in items) {
            if (item !is PBXFaxListItem) {
                continue
            }
            if (item.isPending()) {
                item.commitPending()
                hasPendingItems = true
            }
        }
        return hasPendingItems
    }

    /**
     * Only history rows can be blocked; any other row is ignored. The reason is a fixed text and
     * the comment is empty, and any result comes back through the repository.
     */
    fun blockNumber(modelIndex: Int) {
        val blockedFax = getFaxAt(modelIndex)
        if (blockedFax !is PBXFaxHistoryItem) {
            return
        }
        val param = PhoneProtos.PBXFaxBlockNumberParam.newBuilder()
            .setFaxNumber(blockedFax.getFaxNumber())
            .setWebId(blockedFax.getWebId())
            .setOwnerName(blockedFax.getOwnerName())
            .setReason("Other Reasons")
            .setComment("")
            .build()

        PBXFaxRepository.blockNumbers(listOf(param))
    }

    /**
     * A history row is only asked to be deleted; it leaves the list when onDeleteFaxesResult
     * succeeds. A pending row is deleted locally and removed at once with a toast, but only if the
     * repository reports success.
     */
    fun deleteFax(i: Int) {
        val faxItem = items.getOrNull(i)
        when {
            faxItem is PBXFaxHistoryItem -> {
                val fid = faxItem.getId()
                if (fid.isNullOrEmpty()) {
                    return
                }

                val ids = listOf(fid)
                PBXFaxRepository.deleteFaxes(ids)
            }

            faxItem is PBXPendingFaxItem -> {
                val fid = faxItem.getId()
                if (fid.isNullOrEmpty()) {
                    return
                }
                if (!PBXFaxRepository.deletePendingFax(fid)) {
                    return
                }
                removeItemAt(i)
                postToast(context.getString(R.string.zm_pbx_fax_top_tip_deleted_644913))
            }

            else -> return
        }
    }

    fun resendFax(i: Int) {
        val faxItem = items.getOrNull(i)
        val success = when {
            faxItem is PBXFaxHistoryItem -> PBXFaxRepository.resendFax(faxItem.getWebId())
            faxItem is PBXPendingFaxItem -> {
                // A pending row with status 3 counts as a success without calling the repository.
                if (faxItem.getStatus() == 3) {
                    true
                } else {
                    PBXFaxRepository.resendPendingFax(faxItem.getId(), faxItem.getResendInfo())
                }
            }

            else -> return
        }

        if (!success) {
            postToast(context.getString(R.string.zm_pbx_fax_top_tip_send_failed_694391))

        }
    }

    /**
     * Changes row state without sending a ListChange, so the caller must redraw.
     */
    fun setAllItemsChecked() {
        for (item in items) {
            if (item !is PBXFaxListItem) {
                continue
            }
            item.setChecked(true)
        }
    }

    /**
     * Returns what requestFaxHistory returns for the current filter, which also sends that
     * request.
     */
    fun isCacheAvailable(): Boolean {
        return PBXFaxRepository.requestFaxHistory(filterType)
    }

    /**
     * Unregisters the same two listener objects that init registered.
     */
    override fun onCleared() {
        super.onCleared()
        IPBXFaxEventSinkUI.getInstance().removeListener(eventSinkListener)
        IDataServiceListenerUI.Companion.getInstance().removeListener(dataServiceListener)
    }

    /**
     * Builds an id-to-item map, skipping null or empty ids; for a repeated id the later item wins.
     * Each list row whose id is in the map is replaced in place and reported as Replaced. For
     * example, rows a, b, c with new items b and x replace only b.
     */
    private fun updateHeaderItems(newItems: List<PBXFaxListItem>) {
        if (items.isEmpty() || newItems.isEmpty()) {
            return
        }

        val headerItemMap = hashMapOf<String?, PBXFaxListItem>()
        newItems.forEach {
            if (!it.getId().isNullOrEmpty()) {
                headerItemMap[it.getId()] = it
            }
        }

        items.forEachIndexed { index, item ->
            if (item is PBXFaxListItem) {
                val newItem = headerItemMap[item.getId()]
                if (newItem != null) {
                    replaceItemAt(index, newItem)
                }
            }
        }
    }

    private val dataServiceListener = object : IDataServiceListenerUI.Listener {
        override fun OnRequestDoneForQueryPBXUserInfo(success: Boolean, cmmPBXWebResponseProto: PhoneProtos.CmmPBXWebResponseProto?) {
            if (success) {
                Logger2.e(TAG, "OnRequestDoneForQueryPBXUserInfo")
                // loadFirstPage returns early while the list holds anything, the empty item
                // included.
                loadFirstPage(0)
            }
        }
    }

    /**
     * init sits below every property, including dataServiceListener, so both listeners exist when
     * they are registered; it must stay after them.
     */
    init {
        PBXFaxRepository.initialize()
        IPBXFaxEventSinkUI.getInstance().addListener(eventSinkListener)
        IDataServiceListenerUI.Companion.getInstance().addListener(dataServiceListener)
        loadFirstPage(0)
        ensureEmptyPlaceholder()
    }

    /**
     * With filter 0, pending rows go first and cached fax ids follow. If the id list is null,
     * nothing is loaded. If it is empty, a server request is sent and the empty-state flag is set.
     */
    fun loadFirstPage(type: Int) {
        if (items.isNotEmpty()) {
            return
        }
        if (type == 0) {
            val cachedItems = PBXFaxRepository.getPendingFaxes()
            if (cachedItems.isNotEmpty()) {
                prependItems(cachedItems)
            }
        }

        val newFaxes = PBXFaxRepository.getFirstPageFaxIds(type)
        if (newFaxes != null) {
            if (newFaxes.isNotEmpty()) {
                val newItems = PBXFaxRepository.getFaxItemsByIds(newFaxes)
                Logger2.e(TAG, "getFirstPageFaxes: add ${newFaxes.size} new items.")
                insertAfterHeader(newItems)
            } else {
                PBXFaxRepository.requestFaxHistory(type)
               mutableEmptyState.value = true
            }
        }

        // Anything loaded gets an end marker; for example, 2 pending rows and 3 faxes fill indices
        // 0 to 4, with the marker at 5.
        if (!items.isEmpty()) {
            updateEndMarker(false)
        } else {
            ensureEmptyPlaceholder()
        }
    }

    /**
     * Inserts right after the last list row, so the new rows land before the end marker; with no
     * rows they go at index 0.
     */
    private fun insertAfterHeader(newItems: List<PBXFaxListItem>) {
        val insertIndex = findLastHeaderIndex() + 1

        items.addAll(insertIndex, newItems)
        dispatchChange(ListChange.RangeInserted(insertIndex, newItems.size))
    }

    /**
     * The parameter shadows the property, so this.items names the backing list.
     */
    private fun prependItems(items: List<PBXFaxListItem>) {
        this.items.addAll(0, items)
        dispatchChange(ListChange.RangeInserted(0, items.size))
    }

    /**
     * Puts the rows before the first history row, which keeps pending rows above them; without
     * history rows they go after the last list row.
     */
    private fun insertBeforeFirstFax(newItems: List<PBXFaxListItem>) {
        val insertAt = findFirstFaxIndex()
        val insertIndex = if (insertAt < 0) {
            findLastHeaderIndex() + 1
        } else {
            insertAt
        }

        items.addAll(insertIndex, newItems)
        dispatchChange(ListChange.RangeInserted(insertIndex, newItems.size))
    }

    /**
     * Each fax goes before the first history row that is not newer, so equal times land above
     * existing ones. With rows at 900 and 500, a fax at 700 takes the index of 500. One Inserted
     * change is sent per fax, so indices stay correct as the list grows.
     */
    private fun insertByTime(faxItems: List<PBXFaxHistoryItem>) {
        faxItems.forEach { faxItem ->
            var insertIndex = items.indexOfFirst { item ->
                item is PBXFaxHistoryItem && item.getCreateTime() <= faxItem.getCreateTime()
            }
            // No older fax in the list: place it after the last fax row
            if (insertIndex < 0) {
                insertIndex = findLastHeaderIndex() + 1
            }

            items.add(insertIndex, faxItem)
            dispatchChange(ListChange.Inserted(insertIndex))
        }
    }

    /**
     * The marker is kept at the last index. An existing marker is swapped for one with the new
     * loading flag; otherwise one is appended.
     */
    private fun updateEndMarker(isLoading: Boolean) {
        val endMarker = PBXFaxLoadMoreItem(isLoading)
        val endMarkerIndex = items.lastIndex
        val change = when {
            items.getOrNull(endMarkerIndex) is PBXFaxLoadMoreItem -> {
                items[endMarkerIndex] = endMarker
                ListChange.Replaced(endMarkerIndex)
            }

            else -> {
                items.add(endMarker)
                ListChange.Inserted(items.lastIndex)
            }
        }

        dispatchChange(change)
    }

    /**
     * Does nothing unless the last element is the marker.
     */
    private  fun removeEndMarker() {
        val endMarkerIndex = items.lastIndex
        val endMarker = items.getOrNull(endMarkerIndex)
        if (endMarker !is PBXFaxLoadMoreItem) {
            return
        }

        items.removeAt(endMarkerIndex)
        dispatchChange(ListChange.Removed(endMarkerIndex))
    }

    /**
     * Each id removes only the first row with that id. An id that is not found gives -1, which
     * removeItemAt ignores. Each removal is dispatched on its own, so each lookup sees current
     * indices.
     */
    private fun removeFaxesByIds(ids: List<String?>?) {
        if (ids.isNullOrEmpty()) {
            return
        }

        ids.forEach { fid ->
            val itemIndex = items.indexOfFirst { item ->
                item is PBXFaxListItem && item.getId() == fid
            }
            removeItemAt(itemIndex)
        }

    }

    /**
     * Removes everything from the first list row through the last one, since the end index is
     * exclusive, then inserts the new rows there and sends a Reset.
     */
    private fun replaceHeaders(newItems: List<PBXFaxListItem>) {
        val firstHeaderIndex = findFirstHeaderIndex()
        val lastHeaderIndex = findLastHeaderIndex() + 1
        items.removeRange(firstHeaderIndex, lastHeaderIndex)
        items.addAll(firstHeaderIndex, newItems)
        dispatchChange(ListChange.Reset)
    }

    private fun addItem(item: Any) {
        items.add(item)
        dispatchChange(ListChange.Inserted(items.lastIndex))
    }

    private fun removeItem(item: Any) {
        // Finds the first element equal to item; nothing happens if none is present.
        val itemIndex = items.indexOf(item)
        if (itemIndex < 0) {
            return
        }

        items.removeAt(itemIndex)
        dispatchChange(ListChange.Removed(itemIndex))
    }

    /**
     * Out-of-range indices, including -1 from a failed lookup, are ignored.
     */
    private fun removeItemAt(itemIndex: Int) {
        if (itemIndex < 0 || itemIndex >= items.size) {
            return
        }
        items.removeAt(itemIndex)
        dispatchChange(ListChange.Removed(itemIndex))
    }

    /**
     * Only a list row is replaced, so the end marker and the empty item are never overwritten.
     */
    private fun replaceItemAt(itemIndex: Int, replacement: PBXFaxListItem) {
        if (items.getOrNull(itemIndex) !is PBXFaxListItem) {
            return
        }

        items[itemIndex] = replacement
        dispatchChange(ListChange.Replaced(itemIndex))
    }

    /**
     * The Reset goes out before the reload so the adapter drops the old rows, and loadFirstPage
     * then sees an empty list.
     */
    private fun resetList(custom: Int) {
        items.clear()
        dispatchChange(ListChange.Reset)
        loadFirstPage(custom)
    }

    /**
     * A list holding only the end marker counts as empty: the marker is dropped and the empty item
     * added. Returns true when the item was added, without notifying anyone; dispatchChange turns
     * that into a Reset.
     */
    private fun ensureEmptyPlaceholder(): Boolean {
        if (items.isNotEmpty()) {
            when {
                items.size == 1 && items[0] is PBXFaxLoadMoreItem -> items.clear()
                else -> return false
            }
        }

        items.add(emptyItemMap.getValue(filterType))
        return true
    }

    /**
     * Looks up the current filter's empty item by equality and removes it without notifying
     * anyone.
     */
    private fun removeEmptyItem(): Boolean {
        val emptyItem = emptyItemMap.getValue(filterType)
        val itemIndex = items.indexOf(emptyItem)
        if (itemIndex < 0) {
            return false
        }

        items.removeAt(itemIndex)
        return true
    }

    fun isSipCallIdle(): Boolean {
        // True only when there is no active call and the call manager is not busy.
        return !CmmSIPCallManager.getInstance().hasActiveCall() && !CmmSIPCallManager.getInstance().isCallBusy()
    }

    private fun postToast(message: String) {
        // A new OneTimeEvent is made for each message, so the same text twice is delivered twice.
        // LiveData.setValue must run on the main thread, so every caller must too.
        mutableToast.value = OneTimeEvent(message)
    }

    // Adding rows drops the empty item and removing rows may bring it back; either turns into a full reset
    private fun dispatchChange(listChange: ListChange) {
        // For example, with only the empty item showing, inserting a fax at 0 gives [fax, empty];
        // removeEmptyItem drops the empty item, and a Reset is sent because that removal is not in
        // the Inserted change. Removing the last fax adds the empty item back and also becomes a
        // Reset. Replaced and Reset pass through unchanged.
        val change = when {
            listChange is ListChange.Inserted || listChange is ListChange.RangeInserted -> {
                if (removeEmptyItem()) {
                    ListChange.Reset
                } else {
                    listChange
                }
            }

            listChange is ListChange.Removed -> {
                if (ensureEmptyPlaceholder()) {
                    ListChange.Reset
                } else {
                    listChange
                }
            }

            else -> listChange
        }
        uiCallback?.invoke(change)
    }

    fun loadNextPage() {
        // Reads the last list row, not the marker itself. A history row starts the next page at
        // its id. When the last row is pending, the next page starts from an empty id. With no
        // rows, the marker is removed.
        val endMarker = items.getOrNull(findLastHeaderIndex())
        when (endMarker) {
            is PBXFaxHistoryItem -> {
                loadingMore = true
                fetchFaxes(endMarker.getId(), filterType)
            }

            is PBXPendingFaxItem -> {
                loadingMore = true
                fetchFaxes("", filterType)
            }

            else -> {
                removeEndMarker()
            }
        }
    }

    /**
     * A cached next page is inserted after the last row, which also clears the loading flag. An
     * empty cached page sends a server request for more. Unless a cached page was inserted, the
     * end marker switches to its loading form until onQueryFaxHistoryResult settles it.
     */
    private fun fetchFaxes(startId: String?, filter: Int) {
        if (startId == null) return
        val faxIds = PBXFaxRepository.getNextPageFaxIds(startId, filter)
        if (faxIds != null) {
            if (faxIds.isNotEmpty()) {
                val fetchedFaxes = PBXFaxRepository.getFaxItemsByIds(faxIds)
                insertAfterHeader(fetchedFaxes)
                loadingMore = false
                return
            } else {
                PBXFaxRepository.requestMoreFaxHistory(startId, 0, filter)
            }
        }
        updateEndMarker(true)
    }
}
