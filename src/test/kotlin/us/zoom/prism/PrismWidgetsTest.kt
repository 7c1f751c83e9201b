/*
 * Renders the Prism theme and button composables in a Compose rule under Robolectric. It checks
 * which colours the theme hands out and that button clicks reach their handlers. Colours are
 * captured into a list during composition and compared after the rule goes idle, while clicks are
 * counted in locals that the onClick lambdas increment.
 */
package us.zoom.prism

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import us.zoom.prism.compose.theme.ThemeFlavor
import us.zoom.prism.compose.theme.ZMPrismTheme
import us.zoom.prism.compose.widgets.bottomsheet.BottomSheetVariations
import us.zoom.prism.compose.widgets.button.BasicButtonSize
import us.zoom.prism.compose.widgets.button.FeatureButtonSize
import us.zoom.prism.compose.widgets.button.FeatureButtonVariation
import us.zoom.prism.compose.widgets.button.ZmBasicButton
import us.zoom.prism.compose.widgets.button.ZmFeatureButton
import us.zoom.proguard.DarkColors

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PrismWidgetsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    @Config(qualifiers = "night")
    fun systemFlavorAtNightHandsTheDarkColoursToMaterialAndTheBottomSheetTokens() {
        // Filled during composition; comparing against exactly three colours also fails if the
        // content composes more than once.
        val seen = mutableListOf<Color>()
        rule.setContent {
            ZMPrismTheme(ThemeFlavor.SystemFlavor) {
                seen += listOf(MaterialTheme.colorScheme.surface, BottomSheetVariations.Default.sheetContainerColor)
                seen += BottomSheetVariations.Default.dragHandleColor
            }
        }
        rule.waitForIdle()
        val dark = DarkColors.colors()
        // The sheet container is expected to take the same dark surface colour as MaterialTheme's
        // surface.
        assertEquals(listOf(dark.surfaceColor(), dark.surfaceColor(), dark.dragHandleColor()), seen)
    }

    @Test
    fun basicButtonShowsItsTextAndClicks() {
        var clicks = 0
        rule.setContent {
            ZMPrismTheme(ThemeFlavor.Default) {
                val size = BasicButtonSize(DpSize(64.dp, 32.dp), CircleShape, PaddingValues(8.dp), 14.sp, FontWeight.Medium, 20.sp)
                ZmBasicButton(size = size, text = "Join", onClick = { clicks++ })
            }
        }
        rule.onNodeWithText("Join").performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun featureButtonTakesTheCallersModifierOnce() {
        var clicks = 0
        rule.setContent {
            ZMPrismTheme {
                ZmFeatureButton(
                    modifier = Modifier.testTag("share"),
                    size = FeatureButtonSize(48.dp, CircleShape, 24.dp, 4.dp, 12.sp, null, 16.sp),
                    variation = FeatureButtonVariation(Color.Blue, Color.White, Color.Black),
                    text = "Share",
                    icon = Icons.Filled.Share,
                    onClick = { clicks++ },
                )
            }
        }
        rule.onNodeWithText("Share").assertExists()
        rule.onNodeWithTag("share").performClick()
        assertEquals(1, clicks)
    }
}
