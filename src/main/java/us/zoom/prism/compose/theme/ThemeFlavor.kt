/*
 * A closed set of theme choices, each giving a ZMPrismColors palette. Light and dark return fixed
 * palettes. System returns a default-constructed palette, which ZMPrismTheme swaps out for light
 * or dark before it reads any colors.
 */
package us.zoom.prism.compose.theme

import us.zoom.proguard.DarkColors
import us.zoom.proguard.LightColors
import us.zoom.proguard.ZMPrismColors

sealed class ThemeFlavor {
    abstract val colors: ZMPrismColors

    object LightFlavor : ThemeFlavor() {
        /**
         * The getter calls LightColors.colors() on every read instead of storing the result.
         */
        override val colors: ZMPrismColors
            get() = LightColors.colors()
    }

    object DarkFlavor : ThemeFlavor() {
        override val colors: ZMPrismColors
            get() = DarkColors.colors()
    }

    object SystemFlavor : ThemeFlavor() {
        override val colors: ZMPrismColors
            get() = ZMPrismColors()
    }

    companion object {
        /** The flavor ZMPrismTheme uses when none is given. */
        val Default: ThemeFlavor = LightFlavor
    }
}
