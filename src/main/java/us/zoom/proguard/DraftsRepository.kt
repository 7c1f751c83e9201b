/*
 * Declares the suspend calls that list, check, save, fetch, delete and send drafts, so each must
 * run in a coroutine. Most ids may be null, but deleteDraft and sendDraft need a non-null
 * sessionId.
 */
package us.zoom.proguard

interface DraftsRepository {
    suspend fun getDraftList(): List<DraftInfo>?

    suspend fun hasSession(sessionId: String?): Boolean

    suspend fun fetchThreadIfNeeded(sessionId: String?, threadId: String?, serverTime: Long): Boolean

    suspend fun checkDraftReady(sessionId: String?, threadId: String?): Boolean

    suspend fun getDraftCount(): Int

    suspend fun saveDraft(sessionId: String?, threadId: String?, styleFlags: Long): Boolean

    suspend fun getDraftItem(sessionId: String?, threadId: String?): DraftInfo?

    suspend fun deleteDraft(sessionId: String, threadId: String?, createdTime: Long): Boolean

    suspend fun sendDraft(sessionId: String, threadId: String?): Boolean
}
