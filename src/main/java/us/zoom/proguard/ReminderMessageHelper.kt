/*
 * Wraps the ids of a chat and a message in small data classes. It then writes one tracking event
 * for each set, edit or reschedule, built from the text form of those classes.
 */
package us.zoom.proguard

import com.belrozo.videobox.ptapp.ZoomLogEventTracking

/** Reports what the user does with a message's reminder to the event tracking. */
object ReminderMessageHelper {
    data class ChatEntityInfo(val sessionId: String, val isGroup: Boolean)

    data class ChatMessageEntityInfo(val sessionId: String, val messageId: String)

    fun generateChatEntityInfo(messenger: Messenger, isGroup: Boolean, sessionId: String) =
        ChatEntityInfo(sessionId, isGroup)

    fun generateChatMessageEntityInfo(messenger: Messenger, sessionId: String, messageId: String) =
        ChatMessageEntityInfo(sessionId, messageId)

    /**
     * The event reads like "Reminder SET IN_1_HOUR ChatEntityInfo(sessionId=s1, isGroup=false)",
     * because data classes print their fields.
     */
    fun setReminder(messenger: Messenger, type: ReminderType, chat: ChatEntityInfo) =
        ZoomLogEventTracking.track("Reminder SET $type $chat")

    fun editReminder(messenger: Messenger, type: ReminderType, chat: ChatEntityInfo, message: ChatMessageEntityInfo) =
        ZoomLogEventTracking.track("Reminder EDIT $type $chat $message")

    fun rescheduleReminder(messenger: Messenger, type: ReminderType, chat: ChatEntityInfo, message: ChatMessageEntityInfo) =
        ZoomLogEventTracking.track("Reminder RESCHEDULE $type $chat $message")
}
