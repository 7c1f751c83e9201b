/*
 * Holds one editable row state; copy() gives an independent row that still shares the same
 * shortcut object.
 */
package us.zoom.proguard

import android.view.View

/**
 * One row of the customize-shortcuts list: a shortcut, whether it is on, and whether its row shows.
 */
class ComposeShortcutOption(val shortcut: ComposeShortcutItem, var isChecked: Boolean, var visibility: Int = View.VISIBLE) {
    fun copy(): ComposeShortcutOption = ComposeShortcutOption(shortcut, isChecked, visibility)
}
