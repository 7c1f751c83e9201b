/*
 * Draws a subscription detail screen in Compose from an observed SubscriptionUiState: a fixed
 * header with a back button and a plan-dependent title, then a scrollable ConstraintLayout with
 * monthly and annual radio buttons, a refresh icon and a subscribe button. The class stores
 * dimensions and callbacks given at construction, and invoke reads the state and wires each
 * control to one callback. Nothing here changes state itself, so the selection only moves when the
 * caller's handlers update the State it passed in.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/**
 * Built once with its state, sizes and callbacks, then called like a function from inside a
 * composition, since invoke is the composable entry point.
 */
internal class SubscriptionDetailScreenBLambda(
    private val uiState: State<SubscriptionUiState>,
    private val headerHeight: Dp,
    private val onBackPressed: () -> Unit,
    private val normalMargin: Dp,
    private val bigMargin24dp: Dp,
    private val onSubscribeClicked: () -> Unit,
    private val bigMargin: Dp,
    private val onCallApi: () -> Unit,
    private val modifier: Modifier,
    private val onMonthlyClicked: () -> Unit,
    private val onAnnualClicked: () -> Unit
) {
    @Composable
    operator fun invoke() {
        // Reading State.value here subscribes this composition, so any new
        // SubscriptionUiState redraws the whole screen. The local name shadows the
        // constructor property.
        val uiState = this@SubscriptionDetailScreenBLambda.uiState.value
        // Computed once per recomposition and used by the title and both radio buttons, so they
        // always agree on which plan is selected.
        val isMonthlySelected = uiState.isMonthlySelected()

        Column(modifier = Modifier, verticalArrangement = Arrangement.Top) {
            Row(modifier = Modifier.height(headerHeight).fillMaxWidth().background(colorResource(R.color.zm_v1_gray_F500)), verticalAlignment = Alignment.CenterVertically) {
                var freeTrialText : String
                IconButton(onClick = onBackPressed, content = {
                    Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null, tint = colorResource(R.color.zm_v1_white))
                })
                // The column fills what the back button leaves, and the end padding of
                // headerHeight is then removed from that width, so the title centres in the row
                // width minus the icon width minus headerHeight.
                Column(verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth().padding(start = 0.dp, top = 0.dp, end = headerHeight, bottom = 0.dp)) {
                    // The title shows the free-trial label when the selected plan has a trial period.
                    freeTrialText = if (isMonthlySelected) {
                        // Only a strictly positive period counts as a trial: a monthly period of 7
                        // shows the free-trial label, while 0 or a negative value shows the plain
                        // title.
                        val hasTrial = uiState.monthlyFreeTrialPeriod() > 0
                        if (hasTrial) {
                            stringResource(R.string.zm_subscription_plan_free_trial_738041)
                        } else {
                            stringResource(R.string.zm_subscription_title_378649)
                        }
                    } else {
                        val hasTrial2 = uiState.annualFreeTrialPeriod() > 0
                        if (hasTrial2) {
                            stringResource(R.string.zm_subscription_plan_free_trial_738041)
                        } else {
                            stringResource(R.string.zm_subscription_title_378649)
                        }
                    }
                    Text(text = freeTrialText, color = colorResource(R.color.zm_v1_white), fontSize = 18.sp, style = MaterialTheme.typography.bodyMedium)
                }
            }

            // The header sits outside this column, so only the plan section and button scroll when
            // they are taller than the screen.
            Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
                ConstraintLayout(modifier = Modifier.fillMaxSize()) {
                    val (planOptions, subscribeButton) = createRefs()
                    Column(
                        modifier = modifier.constrainAs(planOptions) {
                            // Linked to the parent top with bigMargin and to both sides with
                            // normalMargin; fillToConstraints stretches the width between those
                            // links, so a 360.dp parent with 16.dp margins gives 328.dp.
                            top.linkTo(parent.top, margin = bigMargin)
                            start.linkTo(parent.start, margin = normalMargin)
                            end.linkTo(parent.end, margin = normalMargin)
                            width = Dimension.fillToConstraints
                        }
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Both buttons read the same boolean, so exactly one appears selected;
                            // a click only fires the callback and shows no change until the state
                            // updates.
                            RadioButton(selected = isMonthlySelected, onClick = onMonthlyClicked)
                            RadioButton(selected = !isMonthlySelected, onClick = onAnnualClicked)
                            // The refresh icon only calls onCallApi; any reload must arrive back
                            // through uiState to show on screen.
                            IconButton(onClick = onCallApi) {
                                Icon(imageVector = Icons.Filled.Refresh, contentDescription = null)
                            }
                        }
                    }
                    Button(
                        onClick = onSubscribeClicked,
                        modifier = Modifier.constrainAs(subscribeButton) {
                            // Chained to the bottom of planOptions, so the button moves down as
                            // that column grows and keeps the same side margins and width rule.
                            top.linkTo(planOptions.bottom, margin = bigMargin24dp)
                            start.linkTo(parent.start, margin = normalMargin)
                            end.linkTo(parent.end, margin = normalMargin)
                            width = Dimension.fillToConstraints
                        }
                    ) {
                        // The label reuses the string the header shows when the selected plan has
                        // no trial.
                        Text(text = stringResource(R.string.zm_subscription_title_378649))
                    }
                }
            }
        }
    }
}
