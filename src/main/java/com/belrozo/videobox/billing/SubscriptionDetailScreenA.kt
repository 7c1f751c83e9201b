/*
 * Compose entry for plan screen A. It reads dimension resources for the header height and three
 * margins, wraps everything in the app theme on a background-colored surface, and builds the body
 * with SubscriptionDetailScreenAContent1, passing the state and the screen's callbacks and
 * invoking the composable it returns. SubscriptionLoadingFallback is a full-width, padded box with
 * a centered spinner.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/**
 * The plan screen A: the header with back and title above the benefits card and the plans area,
 * which shows the loading fallback, the error message or the plans, depending on state.
 */
@Composable
fun SubscriptionDetailScreenA(
    onUiStateChanged: State<SubscriptionUiState>,
    onCallApi: () -> Unit,
    onAnnualClicked: () -> Unit,
    onMonthlyClicked: () -> Unit,
    onSubscribeClicked: () -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val headerHeight = dimensionResource(id = R.dimen.zm_view_height_40dp)
    ZMTheme {
        Surface(color = MaterialTheme.colorScheme.background) {
            // This call returns a composable lambda, and the trailing () invokes it at once,
            // inside the Surface.
            SubscriptionDetailScreenAContent1(
                headerHeight, onBackPressed, 0,
                bigMargin24dp = dimensionResource(id = R.dimen.zm_margin_largest),
                bigMargin = dimensionResource(id = R.dimen.zm_margin_32dp),
                normalMargin = dimensionResource(id = R.dimen.zm_margin_normal),
                onUiStateChanged, onCallApi, modifier, onMonthlyClicked, onAnnualClicked, onSubscribeClicked,
            )()
        }
    }
}

/** What the plans area shows while the plans load. */
@Composable
fun SubscriptionLoadingFallback(modifier: Modifier = Modifier) {
    // The caller's modifier comes first, and fillMaxWidth precedes padding, so the padding sits
    // inside the full width instead of narrowing the box from outside.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = R.dimen.zm_margin_32dp)),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator()
    }
}
