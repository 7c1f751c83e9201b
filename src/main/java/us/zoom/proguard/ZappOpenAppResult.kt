package us.zoom.proguard

/** A running JS app's request to open an app (at its home URL when given), or to close itself. */
data class ZappOpenAppResult(val appId: String, val homeUrl: String? = null, val closeApp: Boolean = false)
