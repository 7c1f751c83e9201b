/*
 * Exposes the messenger's draft messages as suspend calls: listing, counting, reading, saving,
 * deleting and sending drafts, and loading a thread on demand. Lookups that answer asynchronously
 * follow the same steps. Each one issues a request and keeps the returned request id, then
 * registers a listener that reacts only to a callback carrying that id. It then polls in 100 ms
 * steps until the listener sets the shared counter to zero or 50 steps pass, and finally removes
 * the listener. Results are written by the listener into locals that the polling coroutine
 * returns.
 */
package com.belrozo.videobox.repository

import com.google.gson.Gson
import com.belrozo.videobox.ptapp.DraftMessageMgrUI
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ThreadDataUI
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.util.DraftContent

import kotlinx.coroutines.delay

import us.zoom.proguard.DraftInfo
import us.zoom.proguard.DraftsRepository
import us.zoom.proguard.Messenger
import us.zoom.proguard.StringUtils

class DraftsRepositoryImpl(private val inst: Messenger) : DraftsRepository {

    override suspend fun getDraftList(): List<DraftInfo>? {
        val draftInfos = mutableListOf<DraftInfo>()
        val messenger = inst.zoomMessenger ?: return null
        val draftMessageMgr = messenger.draftMessageMgr ?: return null
        val draftMessageMgrUI = DraftMessageMgrUI.getInstance() ?: return null

        // The returned id is matched against callbacks; if no request is issued, the whole list is
        // null rather than empty.
        val draftsReq = draftMessageMgr.getSessionMessageDrafts(null) ?: return null
        // With 50 polls of 100 ms each, the wait is bounded at roughly five seconds.
        var remaining = MAX_POLL_COUNT

        val listener = object : DraftMessageMgrUI.DraftMessageMgrUIListener() {
            override fun onGetSessionMessageDrafts(reqId: String, sessionId: String?, draftItems: ZMsgProtos.DraftItemInfoList?) {
                // The UI listener receives callbacks for every drafts request, so those with
                // another request id are ignored.
                if (!StringUtils.isEqual(draftsReq, reqId)) {
                    return
                }
                DraftMessageMgrUI.getInstance()?.removeListener(this)
                // Drafts of blocked users are deleted through the draft helper instead of being
                // listed.
                draftItems?.draftItemList?.forEach { draftItem ->
                    if (inst.isBlockedUser(draftItem.sessionId)) {
                        inst.getDraftHelper().removeDrafts(draftItem.sessionId)
                    } else {
                        parseDraftItem(draftItem)?.let { draftInfos.add(it) }
                    }
                }
                // The list is ordered by descending sortKey, so keys 3, 9, 5 come out as 9, 5, 3.
                if (draftInfos.size > 1) {
                    draftInfos.sortWith(Comparator { src, target ->
                        compareValues(target.sortKey(), src.sortKey())
                    })
                }
                // Zeroing the counter ends the polling loop at its next check, without waiting out
                // the remaining steps.
                remaining = 0
            }
        }
        draftMessageMgrUI.addListener(listener)

        // Poll until the listener reports the result or the wait runs out.
        while (remaining > 0) {
            remaining--
            delay(POLL_DELAY_MS)
        }
        // Also after a timeout, when the listener did not remove itself.
        draftMessageMgrUI.removeListener(listener)

        // After a timeout this returns the list as collected so far, usually empty, not null.
        return draftInfos
    }

    override suspend fun hasSession(sessionId: String?): Boolean {
        return inst.zoomMessenger?.findSessionById(sessionId) != null
    }

    override suspend fun fetchThreadIfNeeded(sessionId: String?, threadId: String?, serverTime: Long): Boolean {
        val threadDataProvider = inst.zoomMessenger?.threadDataProvider ?: return false
        // A thread whose message is already loaded needs no request.
        if (threadDataProvider.getMessagePtr(sessionId, threadId) != null) {
            return true
        }

        var found = false
        var remaining = MAX_POLL_COUNT
        // The request id of the returned data identifies the matching callback.
        val threadData = threadDataProvider.getThreadData(sessionId, 1, threadId, serverTime, 1) ?: return false
        val listener = object : ThreadDataUI.SimpleThreadDataUIListener() {
            override fun OnGetThreadData(result: IMProtos.ThreadDataResult?) {
                super.OnGetThreadData(result)
                if (!StringUtils.isEqual(threadData.xmsReqId, result?.xmsReqId)) {
                    return
                }

                // Success means the message can be found once the response has arrived, not just
                // that a response came.
                found = inst.zoomMessenger?.threadDataProvider?.getMessagePtr(sessionId, threadId) != null
                remaining = 0
            }
        }
        inst.getThreadDataUI().addListener(listener)

        while (remaining > 0) {
            remaining--
            delay(POLL_DELAY_MS)
        }
        inst.getThreadDataUI().removeListener(listener)

        return found
    }

    /**
     * This always returns true, so the readiness check in sendDraft never blocks a send.
     */
    override suspend fun checkDraftReady(sessionId: String?, threadId: String?): Boolean {
        return true
    }

    override suspend fun getDraftCount(): Int {
        // A null list, meaning the draft managers were unavailable, counts as zero drafts.
        return getDraftList()?.size ?: 0
    }

    override suspend fun saveDraft(sessionId: String?, threadId: String?, styleFlags: Long): Boolean {
        if (sessionId == null) {
            return false
        }
        // The helper's outcome is not checked, so any non-null session yields true.
        inst.getDraftHelper().saveDraft(sessionId, threadId, styleFlags)
        return true
    }

    override suspend fun getDraftItem(sessionId: String?, threadId: String?): DraftInfo? {
        sessionId ?: return null

        val messenger = inst.zoomMessenger ?: return null
        val draftMessageMgr = messenger.draftMessageMgr ?: return null
        val draftMessageMgrUI = DraftMessageMgrUI.getInstance() ?: return null

        // The returned value serves as the request id for the onGetMessageDraft callback.
        val msgDraft = draftMessageMgr.getMessageDraft(sessionId, threadId) ?: return null
        var draftInfo: DraftInfo? = null
        var remaining = MAX_POLL_COUNT
        val listener = object : DraftMessageMgrUI.DraftMessageMgrUIListener() {
            override fun onGetMessageDraft(reqId: String, draftItemInfo: ZMsgProtos.DraftItemInfo?) {
                if (!StringUtils.isEqual(msgDraft, reqId)) {
                    return
                }
                DraftMessageMgrUI.getInstance()?.removeListener(this)
                // A null item, or one that parseDraftItem rejects, leaves the result null.
                draftItemInfo?.let { draftInfo = parseDraftItem(it) }
                remaining = 0
            }
        }
        draftMessageMgrUI.addListener(listener)

        while (remaining > 0) {
            remaining--
            delay(POLL_DELAY_MS)
        }
        draftMessageMgrUI.removeListener(listener)

        return draftInfo
    }

    override suspend fun deleteDraft(sessionId: String, threadId: String?, createdTime: Long): Boolean {
        // Returns false when the messenger or its draft manager is missing.
        return inst.zoomMessenger?.draftMessageMgr?.deleteMessageDraft(sessionId, threadId, createdTime) ?: false
    }

    override suspend fun sendDraft(sessionId: String, threadId: String?): Boolean {
        if (!checkDraftReady(sessionId, threadId)) {
            return false
        }
        return inst.zoomMessenger?.draftMessageMgr?.sendMessageDraft(sessionId, threadId) ?: false
    }

    private fun parseDraftItem(draftItem: ZMsgProtos.DraftItemInfo): DraftInfo? {
        // The draft field holds JSON for DraftContent; a null parse result makes the whole item
        // null.
        val content = Gson().fromJson(draftItem.draft, DraftContent::class.java)
        var firstCnt = 0
        var secondCnt = 0
        if (draftItem.hasOffset()) {
            // Each offset item whose type is one of the first three listed values adds to
            // firstCnt, and an item of the last value adds to secondCnt. Any other type is not
            // counted.
            draftItem.offset.itemList.forEach { member ->
                when {
                    member.type == 0x01000000L || member.type == 0x00800000L || member.type == 0x00100000L -> firstCnt++
                    member.type == 0x02000000L -> secondCnt++
                }
            }
        }
        // An item is kept if it has text or at least one offset item. Empty text with two offset
        // items is still kept.
        return content?.takeIf { !StringUtils.isEmpty(it.text) || (draftItem.offset?.itemCount ?: 0) != 0 }?.let {
            DraftInfo(
                draftItem.sessionId,
                draftItem.threadId,
                draftItem.threadServerTime,
                draftItem.lastEditingTime,
                draftItem.createdTime,
                it.text,
                draftItem.offset,
                firstCnt,
                secondCnt
            )
        }
    }

    companion object {
        /**
         * This is the pause between checks of the polling counter.
         */
        private const val POLL_DELAY_MS = 100L
        /**
         * This is the maximum number of polls before a lookup gives up.
         */
        private const val MAX_POLL_COUNT = 50
    }
}
