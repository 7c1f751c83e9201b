/*
 * Supplies the compose box's shortcut list and related chat state by reading from a lazily
 * obtained ZoomMessenger, answering false or null whenever the messenger, session or buddy is
 * absent. Fixed shortcuts are built from LocalShortcutsOptItems using the phone-call check, and
 * getAllShortcuts places them before the customized ones. Customized shortcuts are kept only when
 * internal or when chat-app shortcuts are enabled. The list builders and config calls run inside
 * cold flows, so messenger work happens on each collection, not when the method is called. A
 * request id is kept as mutable state that regenerateRequestId replaces.
 */
package com.belrozo.videobox.repository

import android.content.Context
import android.text.TextUtils
import com.belrozo.cmmlib.AppUtil
import com.belrozo.videobox.model.ZmBuddyMetaInfo
import com.belrozo.videobox.ptapp.IMProtos
import com.belrozo.videobox.ptapp.ZMsgProtos
import com.belrozo.videobox.ptapp.mm.ZoomMessenger
import com.belrozo.videobox.view.mm.MMMessageItem
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import us.zoom.proguard.ComposeShortcutItem
import us.zoom.proguard.ComposeShortcutsRepository
import us.zoom.proguard.Messenger
import us.zoom.proguard.NavContext
import us.zoom.zmsg.view.adapter.composeBox.vos.LocalShortcutsOptItems

class CustomizeComposeShortcutsRepository(
	private val inst: Messenger,
	private val navContext: NavContext
): ComposeShortcutsRepository {

	/**
	 * Kotlin's lazy caches whatever inst.zoomMessenger returns on first access, null included, for
	 * the life of this object.
	 */
	private val messengerLazy = lazy {
		inst.zoomMessenger
	}

	private val messenger: ZoomMessenger? by messengerLazy

	/**
	 * Starts as a fresh GUID, and getRequestId returns it until regenerateRequestId swaps it.
	 */
	private var requestId: String = AppUtil.getGUID()

	override fun isAnnouncement(sessionId: String): Boolean {
		// Only group sessions are checked against inst; unknown or one-to-one sessions give false.
		val isGroup = isGroupSession(sessionId)
		if (!isGroup) {
			return false
		}

		return inst.isAnnouncement(sessionId)
	}

	override fun canMakePhoneCall(sessionId: String, isGroup: Boolean?): Boolean {
		// A non-null hint skips the session lookup. Groups never allow calls, and a one-to-one
		// session with no buddy also gives false.
		val targetGroupValue = isGroup ?: isGroupSession(sessionId)
		return if (targetGroupValue) {
			false
		} else {
			getBuddyMetaInfo(sessionId, false)?.buddyExtendInfo?.canMakePhoneCall() ?: false
		}
	}

	override fun isGroupSession(sessionId: String): Boolean {
		// A missing messenger or unknown session counts as not a group.
		return messenger?.getSessionById(sessionId)?.isGroup ?: false
	}


	override fun getBuddyMetaInfo(sessionId: String, isGroup: Boolean): ZmBuddyMetaInfo? {
		if (messenger == null) {
			return null
		}
		// When isGroup is true, no lookup is made and the result is always null.
		if (!TextUtils.isEmpty(sessionId) && !isGroup) {
			// The session id is used directly as the buddy's JID, and an empty id never reaches
			// this lookup.
			messenger?.getBuddyWithJID(sessionId)?.let {
				return ZmBuddyMetaInfo.fromZoomBuddy(it, inst)
			}
		}

		return null
	}


	override fun isChatAppsShortcutsEnabled(): Boolean {
		return messenger?.isChatAppsShortcutsEnabled() ?: false
	}

	override fun isShowAppsInReplyBox(): Boolean {
		return messenger?.isShowAppsInReplyBox() ?: false
	}

	override fun getMessageItem(sessionId: String, threadId: String, isGroup: Boolean, buddyMetaInfo : ZmBuddyMetaInfo?,  context : Context): MMMessageItem? {
		if (messenger == null) {
			return null
		}
		val session = messenger?.getSessionById(sessionId)
		if (session == null) {
			return null
		}
		// An empty threadId, a missing self user or a message not found in the session all give
		// null.
		if (!TextUtils.isEmpty(threadId)) {
			val myself = messenger?.myself ?: return null
			session.getMessageById(threadId)?.let { message ->
				return MMMessageItem.fromZoomMessage(
					inst,
					navContext,
					message,
					sessionId,
					messenger,
					isGroup,
					TextUtils.equals(message.senderID, myself.jid),
					context,
					buddyMetaInfo,
					null
				)
			}
		}
		return null
	}


	private fun getCustomizedShortcuts(): List<ComposeShortcutItem>? {
		// Null here means no messenger or no list, which callers treat differently from an empty
		// list.
		val customizedShortcuts = messenger?.customizedComposeShortcuts?.customizedComposeShortcutsList ?: return null

		return customizedShortcuts.mapNotNull {
			// With chat-app shortcuts disabled, only internal items survive, and every kept item
			// is created with false where fixed ones use true.
			if (it.isInternal || this.isChatAppsShortcutsEnabled()) {
				ComposeShortcutItem(it, false)
			} else {
				null
			}
		}
	}

	private fun buildFixedShortcuts(sessionId: String, isGroup: Boolean?): List<ComposeShortcutItem> {
		val canMakePhoneCall = canMakePhoneCall(sessionId, isGroup)
		// Each option becomes a visible, internal proto item whose shortcut id is the option's
		// key.
		return LocalShortcutsOptItems.map(canMakePhoneCall).map {
			ComposeShortcutItem(
				IMProtos.CustomizedComposeShortcutItem.newBuilder()
					.setIsHide(false) // hardcode
					.setShortcutId(it.key)
					.setIsInternal(true)
					.build(), true
			)
		}
	}

	override fun getFixedShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcutItem>> {
		return flow<List<ComposeShortcutItem>> {
			emit(buildFixedShortcuts(sessionId, isGroup))
		}
	}


	override fun resetScrollableShortcutsConfig(): Flow<Result<Boolean>> {
		return flow<Result<Boolean>> {
			// A null messenger and a false reset both produce a failure whose message is the
			// literal "false".
			val isSuccess = messenger?.resetCustomizedComposeShortcutsConfig() ?: false
			val result = if (isSuccess) {
				Result.success(true)
			} else {
				Result.failure(RuntimeException("false"))
			}
			emit(result)
		}
	}

	override fun updateScrollableShortcutsConfig(scrollableShortcuts: IMProtos.ChatAppsCustomizedComposeShortcuts, requestId: String): Flow<Result<Boolean>> {
		return flow<Result<Boolean>> {
			// The requestId argument is passed through as given, and the stored requestId field is
			// left unchanged.
			val isSuccess = messenger?.updateCustomizedComposeShortcutsConfig(scrollableShortcuts, requestId) ?: false
			val result = if (isSuccess) {
				Result.success(true)
			} else {
				Result.failure(RuntimeException("false"))
			}
			emit(result)
		}
	}

	override fun getAllShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcutItem>> {
		return flow<List<ComposeShortcutItem>> {
			val customizedShortcuts = this@CustomizeComposeShortcutsRepository.getCustomizedShortcuts()
			val shortcuts = if (customizedShortcuts == null) {
				buildFixedShortcuts(sessionId, isGroup)
			} else {
				// Fixed items always come first, so 3 fixed plus 2 kept customized items give 5
				// items, with the fixed ones at indices 0 to 2.
				buildFixedShortcuts(sessionId, isGroup) + customizedShortcuts
			}
			emit(shortcuts)
		}
	}

	override fun getScrollableShortcuts(sessionId: String, isGroup: Boolean?): Flow<List<ComposeShortcutItem>?> {
		return flow<List<ComposeShortcutItem>?> {
			val customizedShortcuts = this@CustomizeComposeShortcutsRepository.getCustomizedShortcuts()
			// Emits null rather than an empty list when no customized list is available.
			emit(customizedShortcuts)
		}
	}

	override fun getRequestId(): String {
		return requestId
	}

	override fun getRobotPicturePath(roboJid: String): String? {
		// Null when there is no messenger or no buddy with that JID.
		messenger?.getBuddyWithJID(roboJid)?.let {
			return it.localPicturePath
		}
		return null
	}
		

	override fun getOneChatAppShortcut(robotJid: String): ZMsgProtos.OneChatAppShortcuts? {
		if (messenger == null) {
			return null
		}
		return messenger?.getOneChatAppShortcutFromJID(robotJid)
	}


	override fun regenerateRequestId(): String {
		// Later getRequestId calls return this new value.
		requestId = AppUtil.getGUID()
		return requestId
	}
}
