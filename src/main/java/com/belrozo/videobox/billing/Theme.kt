/*
 * Builds the app's Material 3 theme from a fixed typography of three text styles and a color
 * scheme read from the app's color resources. ZMTheme picks the dark or light scheme from its
 * flag, which defaults to the system dark-mode setting. It then wraps the content in MaterialTheme
 * with the shared typography. getTypography hands out that same typography instance, so code can
 * use the styles outside the theme.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import us.zoom.videomeetings.R

/**
 * Only titleLarge, bodyMedium and bodySmall are set; every other Typography slot keeps its
 * Material 3 default. titleLarge's 24sp line height equals its font size, so wrapped titles get no
 * extra leading.
 */
private val typography = Typography(
    titleLarge = TextStyle(
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily.Default,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    ),
    bodyMedium = TextStyle(
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = 0.5.sp,
        lineHeight = 24.sp
    ),
    bodySmall = TextStyle(
        fontSize = 12.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = FontFamily.SansSerif,
        letterSpacing = 0.3.sp,
        lineHeight = 20.sp
    )
)

/**
 * Returns the same instance that ZMTheme passes to MaterialTheme, so both see identical styles.
 */
fun getTypography(): Typography {
    return typography
}


@Composable
fun ZMTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {

    // colorResource is composable, so the scheme is rebuilt on recomposition and resolved against
    // the current configuration's resources. Color slots not named here keep the darkColorScheme
    // defaults.
    val colorScheme = if (darkTheme) {
        darkColorScheme(
            primary = colorResource(id = R.color.zm_v1_white),
            primaryContainer = colorResource(id = R.color.zm_v1_blue_E500),
            secondary = colorResource(id = R.color.zm_v1_white),
            secondaryContainer = colorResource(id = R.color.zm_v1_gray_F650),
            tertiary = colorResource(id = R.color.zm_v1_white),
            background = colorResource(id = R.color.zm_v1_gray_1800),
            surface = colorResource(id = R.color.zm_v1_gray_1400),
            surfaceTint = colorResource(id = R.color.zm_v1_gray_500_alpha15)

        )
    } else {
        // In light mode, surface takes the translucent gray that dark mode uses for surfaceTint,
        // and surfaceTint takes an opaque gray.
        lightColorScheme(
            primary = colorResource(id = R.color.zm_text_light_dark),
            primaryContainer = colorResource(id = R.color.zm_v1_blue_C900),
            secondary = colorResource(id = R.color.zm_v1_black),
            secondaryContainer = colorResource(id = R.color.zm_v1_gray_600),
            tertiary = colorResource(id = R.color.zm_v1_gray_400),
            background = colorResource(id = R.color.zm_v1_white_600),
            surface = colorResource(id = R.color.zm_v1_gray_500_alpha15),
            surfaceTint = colorResource(id = R.color.zm_v1_gray_600)
        )
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = typography,
        content = content
    )
}
