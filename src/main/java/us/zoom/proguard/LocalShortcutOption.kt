package us.zoom.proguard

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A shortcut of the compose box that the app itself offers: its id, label and icon.
 */
class LocalShortcutOption(val id: Int, @StringRes val labelRes: Int, @DrawableRes val iconRes: Int) {
    /** The id as the messenger's shortcut settings store it. */
    val key: String
        get() = id.toString()
}
