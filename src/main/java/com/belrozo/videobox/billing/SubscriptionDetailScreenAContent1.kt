/*
 * Draws a subscription detail screen as a fixed-height header above a scrolling body. The header
 * is a gray row with a back arrow and a centred white title. The body is a ConstraintLayout of
 * fixed height placed inside a vertical scroll. SubscriptionDetailScreenAContent fills that
 * layout. The constructor only stores dimensions, state and callbacks, and invoke passes most of
 * them on unchanged, adding the layout scope and both heights.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout

import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/**
 * Nothing is computed at construction; work happens only when invoke runs inside a composition.
 * headerHeight serves twice: it sets the header row's height and the title column's end padding.
 * The margins, state, callbacks, dirty and modifier are handed on untouched.
 */
internal class SubscriptionDetailScreenAContent1(private val headerHeight: Dp, private val onBackPressed: () -> Unit, private val dirty: Int, private val bigMargin24dp: Dp, private val bigMargin: Dp, private val normalMargin: Dp, private val onUiStateChanged: State<SubscriptionUiState>, private val onCallApi: () -> Unit, private val modifier: Modifier, private val onMonthlyClicked: () -> Unit, private val onAnnualClicked: () -> Unit, private val onSubscribeClicked: () -> Unit) {
    @Composable
    operator fun invoke() {
         // This column starts from a fresh Modifier, so the modifier field reaches only the body
         // further down.
         Column(modifier = Modifier, verticalArrangement = Arrangement.Top) {
            Row(
                modifier = Modifier
                    .height(headerHeight)
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.zm_v1_gray_F500)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back arrow calls onBackPressed directly; this class performs no navigation
                // of its own.
                IconButton(onClick = onBackPressed) {
                    Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "Back", tint = colorResource(id = R.color.zm_v1_white))
                }

                // The end padding keeps the title centred next to the back button.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 0.dp, top = 0.dp, end = headerHeight),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.zm_subscription_title_378649),
                        color = colorResource(id = R.color.zm_v1_white),
                        style = MaterialTheme.typography.titleLarge,
                        fontSize = 18.sp
                    )
                }
            }

            // Only this column scrolls, so the header stays fixed above it. Because of the scroll,
            // the ConstraintLayout's explicit height below is what decides how far the user can
            // scroll.
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top
            ) {
                // This is the height of the whole screen in dp from the current configuration, not
                // just the space left under the header.
                val screenHeightDp = LocalConfiguration.current.screenHeightDp
                // The body is 780 dp tall on every device. Both this value and the screen height
                // are passed to SubscriptionDetailScreenAContent, so it can compare them. For
                // example, a 640 dp screen leaves 140 dp of the body off screen until the user
                // scrolls.
                val contentHeight = 780
                ConstraintLayout(modifier = Modifier
                    .fillMaxWidth()
                    .height(contentHeight.dp)) {
                    // Passing this as the scope lets the body place its items with constraints
                    // inside the 780 dp layout. invoke() is called at once, so a new instance is
                    // built on every recomposition of this block.
                    SubscriptionDetailScreenAContent(
                        scope = this,
                        bigMargin24dp = bigMargin24dp,
                        bigMargin = bigMargin,
                        normalMargin = normalMargin,
                        onUiStateChanged = onUiStateChanged,
                        deviceScreenHeight = screenHeightDp,
                        uiScreenHeight = contentHeight,
                        onCallApi = onCallApi,
                        dirty = dirty,
                        modifier = modifier,
                        onMonthlyClicked = onMonthlyClicked,
                        onAnnualClicked = onAnnualClicked,
                        onSubscribeClicked = onSubscribeClicked
                    ).invoke()
                }
            }
        }
    }
}
