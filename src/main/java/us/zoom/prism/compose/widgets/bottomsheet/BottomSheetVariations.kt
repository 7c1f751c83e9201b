/*
 * Color sets for a bottom sheet, exposed as composable getters so each color is looked up from the
 * current Prism palette during composition. Default, the one variation shown, takes sheet
 * container from surface and top bar content from onSurface. It takes container and drag handle
 * from the matching palette colors.
 */
package us.zoom.prism.compose.widgets.bottomsheet

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import us.zoom.proguard.PrismThemeProvider

sealed class BottomSheetVariations {
    abstract val sheetContainerColor: Color
        @Composable
        get
    abstract val topBarContentColor: Color
        @Composable
        get
    abstract val containerColor: Color
        @Composable
        get
    abstract val dragHandleColor: Color
        @Composable
        get

    object Default: BottomSheetVariations() {
        override val sheetContainerColor: Color
            @Composable get() = PrismThemeProvider.colors().surfaceColor()
        override val topBarContentColor: Color
            @Composable get() = PrismThemeProvider.colors().onSurfaceColor()
        override val containerColor: Color
            @Composable get() = PrismThemeProvider.colors().containerColor()
        override val dragHandleColor: Color
            @Composable get() = PrismThemeProvider.colors().dragHandleColor()
    }
}
