/*
 * Declares the messenger data the compose-box shortcut screen works from. This covers per-session
 * facts such as group, announcement and call permission, the fixed, scrollable and full shortcut
 * lists as Flows, and calls to reset or update the scrollable set.
 */
package us.zoom.proguard

import android.content.Context
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.flow.Flow

/**
 * The compose-box shortcuts of the messenger, and the session facts they depend on.
 */
interface ComposeShortcutsRepository {
    fun isAnnouncement(sessionId: String): Boolean
    fun canMakePhoneCall(sessionId: String, isGroup: Boolean?): Boolean
    fun isGroupSession(sessionId: String): Boolean
    fun getBuddyMetaInfo(sessionId: String, isGroup: Boolean): ZmBuddyMetaInfo?
    fun isChatAppsShortcutsEnabled(): Boolean
    fun isShowAppsInReplyBox(): Boolean
    fun getMessageItem(sessionId: String, threadId: String, isGroup: Boolean, buddyMetaInfo: ZmBuddyMetaInfo?, context: Context): MMMessageItem?
    fun getFixedShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcutItem>>
    fun resetScrollableShortcutsConfig(): Flow<Result<Boolean>>
    /**
     * Reset and update report their outcome as a Flow of Result, so a failure can arrive as a
     * value; the update is sent along with a request id string.
     */
    fun updateScrollableShortcutsConfig(scrollableShortcuts: IMProtos.ChatAppsCustomizedComposeShortcuts, requestId: String): Flow<Result<Boolean>>
    fun getAllShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcutItem>>
    /**
     * Unlike the other shortcut lists, this Flow may emit null.
     */
    fun getScrollableShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcutItem>?>
    fun getRequestId(): String
    fun getRobotPicturePath(roboJid: String): String?
    fun getOneChatAppShortcut(robotJid: String): ZMsgProtos.OneChatAppShortcuts?
    fun regenerateRequestId(): String
}
