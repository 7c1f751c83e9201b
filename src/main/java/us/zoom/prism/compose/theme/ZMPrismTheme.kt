/*
 * A composable theme wrapper that turns a flavor into light or dark and publishes that palette
 * through LocalZMPrismColors. It also changes the surface and onSurface roles of the enclosing
 * Material 3 color scheme, so Material components inside the content use the same palette.
 */
package us.zoom.prism.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import us.zoom.proguard.ZMPrismColors

/**
 * Readers outside any provider get a default ZMPrismColors. Because the local is static, providing
 * a new value recomposes the whole provided subtree.
 */
val LocalZMPrismColors: ProvidableCompositionLocal<ZMPrismColors> = staticCompositionLocalOf { ZMPrismColors() }

@Composable
fun ZMPrismTheme(flavor: ThemeFlavor = ThemeFlavor.LightFlavor, content: @Composable () -> Unit) {
    // SystemFlavor becomes DarkFlavor when the device is in dark theme and LightFlavor otherwise,
    // and every other flavor passes through unchanged. For example, SystemFlavor on a dark device
    // gives DarkFlavor.
    val realFlavor = flavor.takeIf { it != ThemeFlavor.SystemFlavor }
        ?: if (isSystemInDarkTheme()) ThemeFlavor.DarkFlavor else ThemeFlavor.LightFlavor
    CompositionLocalProvider(
        LocalZMPrismColors provides realFlavor.colors
    ) {
        // The copy starts from the current outer scheme, so every role except surface and
        // onSurface keeps its inherited value.
        MaterialTheme(
            colorScheme = MaterialTheme.colorScheme.copy(
                surface =  realFlavor.colors.surfaceColor(),
                onSurface = realFlavor.colors.onSurfaceColor()
            ),
            content = content,
        )
    }
}
