package us.zoom.proguard

/** One choice of the remind-me sheet: its title, its delay (0 for a custom time) and its reminder type code. */
data class RemindMeItem(val title: String, val delayMillis: Long, val reminderType: Int)
