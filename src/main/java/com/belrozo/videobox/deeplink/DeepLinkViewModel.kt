/*
 * Turns an opened deep link into one-shot Event values on actionEvent or errorEvent. A session the
 * messenger knows opens its chat or a message, an unknown id is checked as a channel to join, and
 * failures post an error type. pause and resume hold back the latest link until the screen
 * resumes. handleOpenAction, openChannel and requestToJoinChannel act on a chosen action, starting
 * MMChatActivity in a new task from the application context.
 */
package com.belrozo.videobox.deeplink

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belrozo.videobox.MMChatActivity
import com.belrozo.videobox.VideoBoxApplication
import us.zoom.proguard.ActivityUtils
import us.zoom.proguard.DeepLinkManager
import us.zoom.proguard.Event
import us.zoom.proguard.Messenger
import us.zoom.proguard.ShareLinkInfo

/**
 * Resolves the deep links the user opens into actions (open a chat, join a channel, ...) or errors.
 * While paused, the last link opened waits for resume.
 */
class DeepLinkViewModel(
    private val deepLinkManager: DeepLinkManager,
    private val inst: Messenger
) : ViewModel() {
    enum class ActionType {
        OpenGroupChat, OpenGroupMessage, OpenChat, OpenMessage, OpenJoinPublicChannel, BypassJoinPublicChannel,
        OpenAddContact, NotJoinedPrivateChannel, RequestedJoining, FailedRequestedJoining, RequestedJoiningMultiple
    }

    enum class ErrorType {
        InvalidLink, InvalidParameter, NoChannel, NoChannelOtherOrg, OtherAccount, NoChat, NoChatOtherOrg, BrokenLink,
        InvalidLinkOtherOrg, Unknown
    }

    data class Action(val actionType: ActionType, val channelId: String?, val channelName: String?)

    private val _actionEvent = MutableLiveData<Event<Action>>()
    val actionEvent: LiveData<Event<Action>> = _actionEvent

    private val _errorEvent = MutableLiveData<Event<ErrorType>>()
    val errorEvent: LiveData<Event<ErrorType>> = _errorEvent

    private val _shareLinkEvent = MutableLiveData<Event<ShareLinkInfo>>()
    val shareLinkEvent: LiveData<Event<ShareLinkInfo>> = _shareLinkEvent

    private var paused = false
    /**
     * While paused, each newer link overwrites this one, so only the last is opened on resume.
     */
    private var pendingLink: String? = null

    fun openDeepLink(link: String) {
        if (paused) {
            pendingLink = link
            return
        }
        val target = deepLinkManager.parseLink(link)
        val zoomMessenger = inst.zoomMessenger
        // A link the manager can't parse and a messenger that isn't available both end as
        // BrokenLink.
        if (target == null || zoomMessenger == null) {
            _errorEvent.value = Event(ErrorType.BrokenLink)
            return
        }
        // The target's first two components are the session id and the message id, which may be
        // null.
        val (sessionId, messageId) = target
        val session = zoomMessenger.getSessionById(sessionId)
        if (session != null) {
            // A message id that the thread provider can't find makes the whole link invalid, even
            // though the session exists.
            if (messageId != null && zoomMessenger.threadDataProvider.getMessagePtr(sessionId, messageId) == null) {
                _errorEvent.value = Event(ErrorType.InvalidLink)
                return
            }
            // Example: a group session with a message id gives OpenGroupMessage; a one-to-one
            // session without one gives OpenChat.
            val type = when {
                messageId == null -> if (session.isGroup) ActionType.OpenGroupChat else ActionType.OpenChat
                else -> if (session.isGroup) ActionType.OpenGroupMessage else ActionType.OpenMessage
            }
            _actionEvent.value = Event(Action(type, sessionId, session.name))
            return
        }
        // Not a session the user has, so the id is checked as a channel; an unknown id ends as
        // NoChannel.
        val channel = zoomMessenger.getChannelById(sessionId)
        if (channel == null) {
            _errorEvent.value = Event(ErrorType.NoChannel)
            return
        }
        // A public channel offers to join; a private one reports that the user has not joined it.
        val type = if (channel.isPublic) ActionType.OpenJoinPublicChannel else ActionType.NotJoinedPrivateChannel
        _actionEvent.value = Event(Action(type, sessionId, channel.name))
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        pendingLink?.let {
            // Cleared before reopening, so the link is opened once and is not parked again.
            pendingLink = null
            openDeepLink(it)
        }
    }

    fun handleOpenAction(action: Action) {
        // Only OpenGroupChat and OpenGroupMessage open as a group; every other type opens with a
        // buddyId extra.
        val isGroup = action.actionType == ActionType.OpenGroupChat || action.actionType == ActionType.OpenGroupMessage
        startChat(action.channelId, isGroup)
    }

    fun requestToJoinChannel(channelId: String) {
        // Order matters: a channel the messenger doesn't know fails before any request is made;
        // otherwise a true request result gives RequestedJoining and false gives
        // RequestedJoiningMultiple.
        val type = when {
            inst.zoomMessenger?.getChannelById(channelId) == null -> ActionType.FailedRequestedJoining
            deepLinkManager.requestToJoinChannel(channelId) -> ActionType.RequestedJoining
            else -> ActionType.RequestedJoiningMultiple
        }
        // Join results always carry a null channel name.
        _actionEvent.value = Event(Action(type, channelId, null))
    }

    fun openChannel(channelId: String?) {
        startChat(channelId, true)
    }

    private fun startChat(sessionId: String?, isGroup: Boolean) {
        // A null session id opens nothing.
        sessionId ?: return
        val context = VideoBoxApplication.getNonNullInstance()
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context,
        // not from an activity.
        val intent = Intent(context, MMChatActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("isGroup", isGroup).putExtra(if (isGroup) "groupId" else "buddyId", sessionId)
        ActivityUtils.startActivitySafely(context, intent)
    }
}
