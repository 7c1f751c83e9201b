package us.zoom.proguard

/** One share source of the meeting: the sharing user in a conference instance. The default is "none". */
data class DisplayShareSource(val instId: Int = 0, val userId: Long = 0)
