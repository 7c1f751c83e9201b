/*
 * Picks one of three contents for the subscription body by testing the current UI state in a fixed
 * order. Retryable is checked first, then error, and the plans list is the fallback, so a state
 * that is both retryable and an error shows the retry content. Each check reads the state's value,
 * so a change in state recomposes into the matching branch.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp

import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

// Shows the retry content, the error message or the subscription plans, depending on the UI state.
internal class SubscriptionDetailScreenAContent9(private val onUiStateChanged: State<SubscriptionUiState>, private val onCallApi: () -> Unit, private val dirty: Int, private val modifier: Modifier, private val bigMargin: Dp, private val onMonthlyClicked: () -> Unit, private val onAnnualClicked: () -> Unit, private val onSubscribeClicked: () -> Unit) {
    @Composable
    operator fun invoke() {
         when {
            onUiStateChanged.value.isRetryable() -> {
                 // RetryContent gets a lambda that shows SubscriptionLoadingFallback, and
                 // onCallApi as its retry action. RetryContent decides when each is shown.
                 RetryContent({
                    SubscriptionLoadingFallback(modifier)
                }, onRetry = onCallApi)
            }
            onUiStateChanged.value.isError() -> {
                 // fillMaxSize and bigMargin padding are added on top of the caller's modifier,
                 // and the message is centred both ways.
                 Column(modifier = modifier.fillMaxSize().padding(bigMargin), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.zm_subscription_error_message_287238),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
            else -> {
                 // This branch receives the State holder itself rather than its value, so
                 // SubscriptionPlans can read the current state on its own.
                 SubscriptionPlans(
                    uiState = onUiStateChanged,
                    onMonthlyClicked = onMonthlyClicked,
                    onAnnualClicked = onAnnualClicked,
                    onSubscribeClicked = onSubscribeClicked
                )
            }
        }
    }
}
