/*
 * Holds four colours behind getter methods. LightColors uses the constructor defaults, DarkColors
 * passes its own four, and PrismThemeProvider reads whichever set the composition local holds.
 */
package us.zoom.proguard

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.prism.compose.theme.LocalZMPrismColors

/** The prism design system's colour set; the defaults are the light one. */
class ZMPrismColors(
    private val surface: Color = Color(0xFFFFFFFF),
    private val onSurface: Color = Color(0xFF232333),
    private val container: Color = Color(0xFFF1F1F4),
    private val dragHandle: Color = Color(0xFFB0B6BE),
) {
    fun surfaceColor(): Color = surface

    fun onSurfaceColor(): Color = onSurface

    fun containerColor(): Color = container

    fun dragHandleColor(): Color = dragHandle
}

object LightColors {
    fun colors(): ZMPrismColors = ZMPrismColors()
}

object DarkColors {
    /**
     * Each call builds a new object. The arguments are positional, in the order surface,
     * onSurface, container, dragHandle, so reordering the constructor's parameters would swap
     * colours silently.
     */
    fun colors(): ZMPrismColors = ZMPrismColors(Color(0xFF242429), Color(0xFFFFFFFF), Color(0xFF2F2F35), Color(0xFF6E7680))
}

/** The prism colours that the enclosing ZMPrismTheme provides. */
object PrismThemeProvider {
    @Composable
    fun colors(): ZMPrismColors = LocalZMPrismColors.current
}
