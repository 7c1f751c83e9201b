/*
 * Holds the size and colour specs of the prism buttons. The size classes carry dimensions and text
 * metrics, while the variation classes turn their colours into Material 3 colour sets inside
 * composition. FeatureButtonVariation reuses the icon-button colours and adds a separate text
 * colour.
 */
package us.zoom.prism.compose.widgets.button

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit

/** The sizes and colours of the prism buttons; an unspecified colour keeps the Material 3 default. */
class BasicButtonSize(
    val minSize: DpSize,
    val shape: Shape,
    val contentPadding: PaddingValues,
    val fontSize: TextUnit,
    val fontWeight: FontWeight,
    val lineHeight: TextUnit,
)

/**
 * colors() must run inside a composable because ButtonDefaults.buttonColors reads the current
 * Material theme for any colour left unspecified.
 */
class BasicButtonVariation(private val containerColor: Color, private val contentColor: Color) {
    @Composable
    fun colors(): ButtonColors = ButtonDefaults.buttonColors(containerColor = containerColor, contentColor = contentColor)

    companion object {
        // Both colours are unspecified, so every colour comes from ButtonDefaults.
        val Default = BasicButtonVariation(Color.Unspecified, Color.Unspecified)
    }
}

class IconButtonSize(val buttonSize: Dp, val shape: Shape, val iconSize: Dp)

/**
 * Open so FeatureButtonVariation can add a text colour on top of the filled icon-button colours.
 */
open class IconButtonVariation(private val containerColor: Color, private val contentColor: Color) {
    @Composable
    fun colors(): IconButtonColors =
        IconButtonDefaults.filledIconButtonColors(containerColor = containerColor, contentColor = contentColor)
}

class FeatureButtonSize(
    val buttonSize: Dp,
    val shape: Shape,
    val iconSize: Dp,
    val spacing: Dp,
    val fontSize: TextUnit,
    val fontWeight: FontWeight?,
    val lineHeight: TextUnit,
)

class FeatureButtonVariation(containerColor: Color, contentColor: Color, private val textColor: Color) :
    IconButtonVariation(containerColor, contentColor) {
    fun textColor(): Color = textColor
}
