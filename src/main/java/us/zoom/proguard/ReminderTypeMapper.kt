/*
 * Sorts reminders into the tracking kinds, either by the type code of a remind-me choice or by the
 * timeout of a current reminder.
 */
package us.zoom.proguard

/** The kinds of reminder, as the event tracking names them. */
enum class ReminderType {
    NONE,
    IN_30_MINUTES,
    IN_1_HOUR,
    IN_3_HOURS,
    TOMORROW,
    NEXT_MONDAY,
    CUSTOM
}

object ReminderTypeMapper {
    /** The kind of a remind-me choice, by its type code (172 to 177). */
    fun toReminderType(itemType: Int): ReminderType = when (itemType) {
        // Any code outside 172 to 176, including 177, falls through to CUSTOM.
        172 -> ReminderType.IN_30_MINUTES
        173 -> ReminderType.IN_1_HOUR
        174 -> ReminderType.IN_3_HOURS
        175 -> ReminderType.TOMORROW
        176 -> ReminderType.NEXT_MONDAY
        else -> ReminderType.CUSTOM
    }

    /** The kind of a message's current reminder, by its timeout in seconds; NONE when it has none. */
    fun toReminderType(reminder: ReminderInfo?, timeout: Int): ReminderType = when {
        // A present reminder with 1800, 3600 or 10800 seconds maps to a fixed kind, and any other
        // timeout, such as 7200, is CUSTOM; TOMORROW and NEXT_MONDAY never come from this branch.
        reminder == null -> ReminderType.NONE
        timeout == 30 * 60 -> ReminderType.IN_30_MINUTES
        timeout == 60 * 60 -> ReminderType.IN_1_HOUR
        timeout == 180 * 60 -> ReminderType.IN_3_HOURS
        else -> ReminderType.CUSTOM
    }
}
