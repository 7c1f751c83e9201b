/*
 * Defines three Compose buttons on top of Material 3: a labelled button with optional icons on
 * either side, an icon-only button, and a feature button that stacks an icon button above a
 * caption. Each button takes its shape, dimensions and typography from a size object and its
 * colors from a variation object. The click handler and enabled state pass straight through to the
 * Material component.
 */
package us.zoom.prism.compose.widgets.button

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import us.zoom.prism.compose.theme.ThemeFlavor
import us.zoom.prism.compose.theme.ZMPrismTheme
import us.zoom.proguard.HorizontalSpacer

/**
 * Labelled button; when not null, the custom font weight, text color and button colors each
 * replace only their own part of the size or variation styling.
 */
@Composable
fun ZmBasicButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: BasicButtonSize,
    variation: BasicButtonVariation = BasicButtonVariation.Default,
    text: String,
    onClick: () -> Unit,
    iconStart: (@Composable () -> Unit)? = null,
    iconEnd: (@Composable () -> Unit)? = null,
    customFontWeight: FontWeight? = null,
    customTextColor: Color? = null,
    customButtonColors: ButtonColors? = null,
) {
    // defaultMinSize sets a floor only, so a long label can make the button wider or taller than
    // the size's minimum.
    Button(
        onClick = onClick,
        modifier = modifier.defaultMinSize(size.minSize.width, size.minSize.height),
        enabled = enabled,
        shape = size.shape,
        colors = customButtonColors ?: variation.colors(),
        contentPadding = size.contentPadding,
    ) {
        // The leading icon sits in the button's row before the label, followed by a spacer of 8;
        // with no icon, no gap is added.
        iconStart?.let {
            it()
            HorizontalSpacer(8, Modifier)
        }
        // Color.Unspecified lets the label take the content color that Button derives from the
        // chosen ButtonColors for the current enabled state.
        Text(
            text = text,
            color = customTextColor ?: Color.Unspecified,
            fontSize = size.fontSize,
            fontWeight = customFontWeight ?: size.fontWeight,
            textAlign = TextAlign.Center,
            lineHeight = size.lineHeight,
        )
        // Mirrors the leading icon: an 8.dp gap and then the trailing icon, added only when one is
        // given.
        if (iconEnd != null) {
            Spacer(modifier = Modifier.width(8.dp))
            iconEnd()
        }
    }
}

@Composable
fun ZmIconButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String = "",
    size: IconButtonSize,
    variation: IconButtonVariation,
    icon: ImageVector,
    onClick: () -> Unit,
) {
    // modifier.size sets the button to the size object's buttonSize, while the icon inside is
    // drawn at iconSize.
    FilledIconButton(
        onClick = onClick,
        modifier = modifier.size(size.buttonSize),
        enabled = enabled,
        shape = size.shape,
        colors = variation.colors(),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            modifier = Modifier.size(size.iconSize),
        )
    }
}

@Composable
fun ZmFeatureButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String = "",
    size: FeatureButtonSize,
    variation: FeatureButtonVariation,
    text: String,
    icon: ImageVector,
    onClick: () -> Unit,
) {
    // The button and its label are announced as a single accessibility node.
    Column(
        modifier = modifier.semantics(mergeDescendants = true) {
            this.contentDescription = contentDescription
        },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon button gets a fresh Modifier, so the caller's modifier applies to the whole
        // column rather than to the button itself.
        FilledIconButton(
            onClick = onClick,
            modifier = Modifier.size(size.buttonSize),
            enabled = enabled,
            shape = size.shape,
            colors = variation.colors(),
        ) {
            Icon(
                imageVector = icon,
                contentDescription = contentDescription,
                modifier = Modifier.size(size.iconSize),
            )
        }
        // size.spacing sets the vertical gap between the button and its caption.
        Spacer(modifier = Modifier.height(size.spacing))
        // The caption sits outside the button, so it does not inherit the button's content color
        // and takes variation.textColor() instead.
        Text(
            text = text,
            color = variation.textColor(),
            fontSize = size.fontSize,
            fontWeight = size.fontWeight,
            textAlign = TextAlign.Center,
            lineHeight = size.lineHeight,
        )
    }
}

/**
 * Preview entry point that sets up the Default theme flavor.
 */
@Composable
@Preview(locale = "en", showBackground = true, showSystemUi = false)
internal fun PreviewBasicButton() {
    ZMPrismTheme(ThemeFlavor.Default) {
    }
}

@Composable
@Preview(locale = "en", showBackground = true, showSystemUi = false)
internal fun PreviewFeatureButton() {
    ZMPrismTheme(ThemeFlavor.Default) {
    }
}

@Composable
@Preview(locale = "en", showBackground = true, showSystemUi = false)
internal fun PreviewIconButton() {
    ZMPrismTheme(ThemeFlavor.Default) {
    }
}
