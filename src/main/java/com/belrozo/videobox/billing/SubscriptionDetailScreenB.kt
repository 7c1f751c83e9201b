/*
 * Renders a subscription plan screen in Compose, driven by a SubscriptionUiState held in a Compose
 * State. SubscriptionDetailScreenB reads that state on each composition and picks one of three
 * bodies. While loading, it shows a spinner that triggers onCallApi through RetryContent. After a
 * failure, it shows a refresh button. Otherwise it shows the plan content: SelectPlansB, an
 * annual/monthly toggle with a discount badge over it, above a subscribe button. Taps only go out
 * through the callbacks, so the caller must update the state for the toggle or body to change.
 */
package com.belrozo.videobox.billing

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import kotlinx.coroutines.flow.MutableStateFlow
import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/**
 * Shows the loading content and triggers the API call once it is shown.
 */
@Composable
internal fun RetryContent(
    loadingContent: @Composable () -> Unit,
    onRetry: () -> Unit,
) {
    // The loading content is composed first, and the effect runs only after this composition is
    // applied, so the spinner is already on screen when onRetry fires. Because the effect key is
    // Unit, a different onRetry passed in a later recomposition is not picked up by the effect
    // already running.
    loadingContent()
    // Runs once each time this content enters the screen, not on every recomposition while
    // loading is true.
    LaunchedEffect(Unit) { onRetry() }
}

/**
 * Draws the two-segment plan toggle inside a ConstraintLayout and overlays the discount badge on
 * it. It reads onUiStateChanged.value during composition, so it recomposes whenever the caller's
 * state changes. It never changes that state itself; taps only call onMonthlyClicked or
 * onAnnualClicked.
 */
@Composable
fun SelectPlansB(
    onUiStateChanged: State<SubscriptionUiState>,
    onMonthlyClicked: () -> Unit,
    onAnnualClicked: () -> Unit,
    onSubscribeClicked: () -> Unit,
) {
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(dimensionResource(id = R.dimen.zm_margin_medium))
    ) {
        // planBox is the toggle row and annualTag the discount badge. The badge's end is linked to
        // planBox, so both refs must stay in this same ConstraintLayout.
        val (planBox, annualTag) = createRefs()
        val spaceSize = dimensionResource(id = R.dimen.zm_margin_largest)
        val margin = dimensionResource(id = R.dimen.zm_margin_normal)

        // The percent value comes from the state's discount numerator and denominator. The % sign
        // is appended here, after the resource string has been formatted with that value.
        val percent = PercentFormatter.format(onUiStateChanged.value.discountNumerator, onUiStateChanged.value.discountDenominator)
        val discountText = "${stringResource(R.string.zm_subscription_btn_pro_discount_287238, percent)}%"

        val isAnnual = onUiStateChanged.value.isAnnual
        // A vertical guideline at half the layout's width, measured inside the outer padding; the
        // badge's start is linked to it.
        val startGuideLine = createGuidelineFromStart(0.5f)
        val cornerShapeSize = dimensionResource(id = R.dimen.zm_margin_small)

        // Both branches draw the same two segments in the same order, annual on the left and
        // monthly on the right. Only the roles swap: the selected one is a highlighted pill with
        // white text, and the other is a TextButton with black text. The selected segment has no
        // click handler, so tapping it does nothing.
        if (isAnnual) {
            // RoundedCornerShape(50) is a percentage, so the track gets fully rounded ends. The
            // light gray background shows behind whichever segment is not highlighted.
            Row(
                modifier = Modifier
                    .constrainAs(planBox) {
                        top.linkTo(parent.top, margin = spaceSize)
                    }
                    .clip(shape = RoundedCornerShape(50))
                    .background(Color.LightGray),
                horizontalArrangement = Arrangement.Start,
            ) {
                // fillMaxWidth(0.5f) takes half of the Row's width. The TextButton after it is
                // measured against the width left over, so its fillMaxWidth() fills the other
                // half.
                Column(
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(50))
                        .background(MaterialTheme.colorScheme.primaryContainer)
                        .height(dimensionResource(R.dimen.zm_text_normal_height))
                        .fillMaxWidth(0.5f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.zm_subscription_annual_501873),
                        color = colorResource(R.color.zm_v1_white),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                TextButton(
                    onClick = onMonthlyClicked,
                    modifier = Modifier
                        .height(dimensionResource(id = R.dimen.zm_text_normal_height))
                        .fillMaxWidth()
                        .background(Color.Transparent),
                ) {
                    Text(
                        text = stringResource(id = R.string.zm_subscription_monthly_501873),
                        color = colorResource(R.color.zm_v1_black),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        } else {
            Row(
                modifier = Modifier
                    .constrainAs(planBox) {
                        top.linkTo(parent.top, margin = spaceSize)
                    }
                    .clip(shape = RoundedCornerShape(50))
                    .background(Color.LightGray),
                horizontalArrangement = Arrangement.Start,
            ) {
                // Here the unselected annual segment takes the first half and stays transparent,
                // so the gray track shows through; tapping it calls onAnnualClicked.
                TextButton(
                    onClick = onAnnualClicked,
                    modifier = Modifier
                        .height(dimensionResource(R.dimen.zm_text_normal_height))
                        .fillMaxWidth(0.5f)
                        .background(Color.Transparent),
                ) {
                    Text(
                        text = stringResource(id = R.string.zm_subscription_annual_501873),
                        color = colorResource(R.color.zm_v1_black),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Fills whatever width the annual button left, mirroring the highlighted pill in
                // the annual branch.
                Column(
                    modifier = Modifier
                        .clip(shape = RoundedCornerShape(50))
                        .background(MaterialTheme.colorScheme.primaryContainer)
                        .height(dimensionResource(R.dimen.zm_text_normal_height))
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(id = R.string.zm_subscription_monthly_501873),
                        color = colorResource(R.color.zm_v1_white),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
        // The badge's top is placed margin above the toggle's top, so it overlaps the toggle's
        // upper edge. For example, with spaceSize 24dp and margin 8dp it starts at 16dp, 8dp above
        // the toggle. With start on the guideline and end on planBox's end, a badge narrower than
        // that span is centered between them.
        Row(
            modifier = Modifier
                .constrainAs(annualTag) {
                    top.linkTo(parent.top, margin = spaceSize - margin)
                    start.linkTo(startGuideLine)
                    end.linkTo(planBox.end)
                }
                .clip(shape = RoundedCornerShape(cornerShapeSize))
                .background(
                    Brush.horizontalGradient(
                        listOf(
                            Color(0xFF084845),
                            Color(0xFF09A639),
                        ),
                    )
                )
                .padding(start = 4.dp, top = 0.dp, end = 4.dp, bottom = 0.dp)
                .fillMaxWidth(0.2f)
                .height(18.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            // One line with an ellipsis keeps a long localized discount label inside the badge's
            // fixed 18dp height instead of wrapping.
            Text(
                text = discountText,
                color = colorResource(R.color.zm_v1_white),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

/**
 * Builds the whole screen: a header row with a back button and title, then a body chosen from the
 * uiState flags. The modifier parameter applies only to the plan content column, not to the header
 * or the loading and error bodies.
 */
@Composable
fun SubscriptionDetailScreenB(
    onUiStateChanged: State<SubscriptionUiState>,
    onCallApi: () -> Unit,
    onAnnualClicked: () -> Unit,
    onMonthlyClicked: () -> Unit,
    onSubscribeClicked: () -> Unit,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // These dimensions are resolved before ZMTheme. normalMargin and bigMargin24dp pad the plan
    // content, bigMargin separates the subscribe button, and headerHeight fixes the header row.
    val normalMargin = dimensionResource(id = R.dimen.zm_margin_normal)
    val bigMargin = dimensionResource(id = R.dimen.zm_margin_32dp)
    val bigMargin24dp = dimensionResource(id = R.dimen.zm_margin_largest)
    val headerHeight = dimensionResource(id = R.dimen.zm_view_height_40dp)
    ZMTheme {
        Surface(color = MaterialTheme.colorScheme.background) {
            // Read once per composition; because .value is read here, any state update recomposes
            // the whole Surface content, header included.
            val uiState = onUiStateChanged.value
            Column(modifier = Modifier.fillMaxSize()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(headerHeight),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(onClick = onBackPressed) {
                        Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null)
                    }
                    // The title shows the free-trial label when the selected plan has a trial period.
                    val trialPeriod = if (uiState.isMonthlySelected()) uiState.monthlyFreeTrialPeriod() else uiState.annualFreeTrialPeriod()
                    // Any trialPeriod above zero picks the free-trial string; zero or less falls
                    // back to the plain title, which is also the subscribe button's label. This
                    // reads isMonthlySelected(), while the toggle reads isAnnual, so the state
                    // must keep the two consistent for the header and toggle to match.
                    Text(
                        text = stringResource(if (trialPeriod > 0) R.string.zm_subscription_plan_free_trial_738041 else R.string.zm_subscription_title_378649),
                        fontSize = 18.sp,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                when {
                    // loading is checked before loadingFailed, so when both are true the spinner
                    // shows instead of the refresh button. Entering this branch triggers onCallApi
                    // once through RetryContent, so a caller that starts in the loading state does
                    // not need to call the API itself.
                    uiState.loading -> RetryContent(
                        loadingContent = { CircularProgressIndicator() },
                        onRetry = onCallApi,
                    )
                    // On failure the header shows with a refresh button that calls the API again.
                    uiState.loadingFailed -> IconButton(onClick = onCallApi) {
                        Icon(imageVector = Icons.Filled.Refresh, contentDescription = stringResource(R.string.zm_subscription_retry))
                    }
                    else -> Column(
                        modifier = modifier
                            .fillMaxSize()
                            .padding(horizontal = normalMargin, vertical = bigMargin24dp),
                    ) {
                        // weight(1f) gives the toggle all the height left after the button is
                        // measured, which keeps the subscribe button at the bottom of the column.
                        Box(modifier = Modifier.weight(1f)) {
                            SelectPlansB(onUiStateChanged, onMonthlyClicked, onAnnualClicked, onSubscribeClicked)
                        }
                        // Only reports the tap; the selected plan is not passed along, so the
                        // caller must read it from its own state.
                        Button(
                            onClick = onSubscribeClicked,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = bigMargin),
                        ) {
                            Text(text = stringResource(R.string.zm_subscription_title_378649))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Each preview wraps a fixed SubscriptionUiState in a MutableStateFlow and collects it as State to
 * match the parameter type. Callbacks are no-ops, so toggles and buttons do nothing here. This one
 * sets prices and zero trial days on both plans, so the header shows the plain title.
 */
@Preview(showBackground = true)
@Composable
fun SelectPlanScreenB() {
    SubscriptionDetailScreenB(
        onUiStateChanged = MutableStateFlow(
            SubscriptionUiState(
                currencyNotation = "$",
                priceText = "$9.99",
                freeTrialDays = 0,
                annualPriceText = "$99.99",
                annualFreeTrialDays = 0,
            )
        ).collectAsState(),
        onCallApi = {},
        onAnnualClicked = {},
        onMonthlyClicked = {},
        onSubscribeClicked = {},
        onBackPressed = {},
    )
}

/**
 * Same prices in night mode; the trial days are left to the state's defaults.
 */
@Preview(showBackground = true, uiMode = UI_MODE_NIGHT_YES)
@Composable
fun SelectPlanScreenDarkB() {
    SubscriptionDetailScreenB(
        onUiStateChanged = MutableStateFlow(
            SubscriptionUiState(
                currencyNotation = "$",
                priceText = "$9.99",
                annualPriceText = "$99.99",
            )
        ).collectAsState(),
        onCallApi = {},
        onAnnualClicked = {},
        onMonthlyClicked = {},
        onSubscribeClicked = {},
        onBackPressed = {},
    )
}

/**
 * Sets positive trial days on both plans to exercise the free-trial title in the header.
 */
@Preview(showBackground = true)
@Composable
fun SelectPlanScreenHasFreeTrialB() {
    SubscriptionDetailScreenB(
        onUiStateChanged = MutableStateFlow(
            SubscriptionUiState(
                currencyNotation = "$",
                priceText = "$9.99",
                freeTrialDays = 7,
                annualPriceText = "$99.99",
                annualFreeTrialDays = 30,
            )
        ).collectAsState(),
        onCallApi = {},
        onAnnualClicked = {},
        onMonthlyClicked = {},
        onSubscribeClicked = {},
        onBackPressed = {},
    )
}

/**
 * Same state as the first preview, on a Nexus 5 device size, to check the toggle and badge layout
 * on a small screen.
 */
@Preview(showBackground = true, device = "id:Nexus 5", name = "NEXUS_5")
@Composable
fun SelectPlanSmallScreenB() {
    SubscriptionDetailScreenB(
        onUiStateChanged = MutableStateFlow(
            SubscriptionUiState(
                currencyNotation = "$",
                priceText = "$9.99",
                freeTrialDays = 0,
                annualPriceText = "$99.99",
                annualFreeTrialDays = 0,
            )
        ).collectAsState(),
        onCallApi = {},
        onAnnualClicked = {},
        onMonthlyClicked = {},
        onSubscribeClicked = {},
        onBackPressed = {},
    )
}

/**
 * loadingFailed is set, so the body is only the refresh button; tapping it calls the no-op
 * onCallApi and nothing changes.
 */
@Preview(showBackground = true)
@Composable
fun ErrorScreenB() {
    SubscriptionDetailScreenB(
        onUiStateChanged = MutableStateFlow(
            SubscriptionUiState(
                loadingFailed = true,
            )
        ).collectAsState(),
        onCallApi = {},
        onAnnualClicked = {},
        onMonthlyClicked = {},
        onSubscribeClicked = {},
        onBackPressed = {},
    )
}

/**
 * The error state again, on the small device size.
 */
@Preview(showBackground = true, device = "id:Nexus 5", name = "NEXUS_5")
@Composable
fun ErrorSmallScreenB() {
    SubscriptionDetailScreenB(
        onUiStateChanged = MutableStateFlow(
            SubscriptionUiState(
                loadingFailed = true,
            )
        ).collectAsState(),
        onCallApi = {},
        onAnnualClicked = {},
        onMonthlyClicked = {},
        onSubscribeClicked = {},
        onBackPressed = {},
    )
}

/**
 * loading is set, so RetryContent shows the spinner and calls the no-op onCallApi once. The state
 * never changes afterwards, so the spinner stays.
 */
@Preview(showBackground = true)
@Composable
fun LoadingScreenB() {
    SubscriptionDetailScreenB(
        onUiStateChanged = MutableStateFlow(
            SubscriptionUiState(
                loading = true,
            )
        ).collectAsState(),
        onCallApi = {},
        onAnnualClicked = {},
        onMonthlyClicked = {},
        onSubscribeClicked = {},
        onBackPressed = {},
    )
}
