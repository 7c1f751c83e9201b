package us.zoom.proguard

import com.belrozo.videobox.ptapp.IMProtos

/**
 * A compose-box shortcut as the messenger's settings hold it; [isFixed] ones are always shown first.
 */
class ComposeShortcutItem(val item: IMProtos.CustomizedComposeShortcutItem, val isFixed: Boolean) {
    /** The app's own shortcut id (see LocalShortcutsOptItems); 0 for a chat app's shortcut. */
    val type: Int
        get() = if (item.isInternal) item.shortcutId.toIntOrNull() ?: 0 else 0
}
