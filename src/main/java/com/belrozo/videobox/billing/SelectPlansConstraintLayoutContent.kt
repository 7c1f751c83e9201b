package com.belrozo.videobox.billing

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/**
 * The plan selection of screen A: a ConstraintLayout whose content is
 * [SelectPlansConstraintLayoutContent].
 */
@Composable
fun SubscriptionPlans(
    uiState: State<SubscriptionUiState>,
    onMonthlyClicked: () -> Unit,
    onAnnualClicked: () -> Unit,
    onSubscribeClicked: () -> Unit,
) {
    ConstraintLayout(modifier = Modifier.fillMaxWidth()) {
        SelectPlansConstraintLayoutContent(this, uiState, onAnnualClicked, onMonthlyClicked, onSubscribeClicked)()
    }
}

/**
 * Content of a ConstraintLayout: it lays out the title column, the annual and monthly plan boxes
 * and the subscribe button in `scope`.
 */
class SelectPlansConstraintLayoutContent(
    private val scope: ConstraintLayoutScope,
    private val onUiStateChanged: State<SubscriptionUiState>,
    private val onAnnualClicked: () -> Unit,
    private val onMonthlyClicked: () -> Unit,
    private val onSubscribeClicked: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        val constraintLayoutScope: ConstraintLayoutScope = scope
        // The four refs are destructured in a fixed order: title, annual, monthly, subscribe.
        // Every constraint lambda below depends on that order.
        val constrainedLayoutReferences = constraintLayoutScope.createRefs()
        val titleRef: ConstrainedLayoutReference = constrainedLayoutReferences.component1()
        val annualRef: ConstrainedLayoutReference = constrainedLayoutReferences.component2()
        val monthlyRef: ConstrainedLayoutReference = constrainedLayoutReferences.component3()
        val subscribeRef: ConstrainedLayoutReference = constrainedLayoutReferences.component4()
        val marginSmall: Dp = dimensionResource(R.dimen.zm_margin_small)
        val marginNormal: Dp = dimensionResource(R.dimen.zm_margin_normal)
        val margin32: Dp = dimensionResource(R.dimen.zm_margin_32dp)
        val itemHeight: Dp = dimensionResource(R.dimen.zm_item_height_normal)
        // Both plan boxes and the title share this one formatted discount, read from the current
        // value of the state.
        val format: String =
            PercentFormatter.format(onUiStateChanged.value.discountNumerator, onUiStateChanged.value.discountDenominator)
        // The "%" sign is appended after the localized string is resolved, so the resource itself
        // does not carry it.
        val discountText: String = stringResource(R.string.zm_subscription_btn_pro_discount_287238, format) + "%"
        val isAnnual: Boolean = onUiStateChanged.value.isAnnual
        val annualText: String = stringResource(R.string.zm_subscription_annual_501873)
        val monthlyText: String = stringResource(R.string.zm_subscription_monthly_501873)
        val companion: Modifier.Companion = Modifier.Companion

        with(constraintLayoutScope) {
            // Each box and the button sit below the item above them, as wide as the layout less
            // the margins.
            fun below(ref: ConstrainedLayoutReference, above: ConstrainedLayoutReference, gap: Dp) =
                companion.constrainAs(ref) {
                    top.linkTo(above.bottom, gap)
                    start.linkTo(parent.start, marginNormal)
                    end.linkTo(parent.end, marginNormal)
                    width = Dimension.fillToConstraints
                }

            // Title column, placed above the annual plan box
            Column(
                modifier = companion.constrainAs(titleRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start, marginNormal)
                    end.linkTo(parent.end, marginNormal)
                },
                // The title content is centred both ways inside its column.
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The title is kept to a single unwrapped line, and text that does not fit is ellipsized.
                Text(
                    text = stringResource(R.string.zm_subscription_period_title_738041, format),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = MaterialTheme.typography.titleMedium,
                )
            }

            // Annual plan box: outlined when selected, clickable otherwise
            Column(
                modifier = below(annualRef, titleRef, marginNormal).planBox(isAnnual, marginSmall, onAnnualClicked),
            ) {
                PlanContent(annualText, onUiStateChanged.value.annualPriceText, discountText, marginNormal, marginSmall)
            }

            // Monthly plan box: outlined when selected, clickable otherwise
            Column(
                modifier = below(monthlyRef, annualRef, marginNormal).planBox(!isAnnual, marginSmall, onMonthlyClicked),
            ) {
                PlanContent(monthlyText, onUiStateChanged.value.priceText, null, marginNormal, marginSmall)
            }

            // Subscribe button below the plan boxes
            // The button is filled with primaryContainer while annual is selected and with tertiary
            // while monthly is. Only the container color is overridden.
            val colors: ButtonColors = ButtonDefaults.buttonColors(
                containerColor = if (isAnnual) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.tertiary
            )
            // The button's corner radius uses marginNormal, which is larger than the marginSmall used
            // for the plan boxes.
            TextButton(
                onClick = onSubscribeClicked,
                modifier = below(subscribeRef, monthlyRef, margin32).height(itemHeight),
                shape = RoundedCornerShape(marginNormal),
                colors = colors,
            ) {
                // The label follows the selected plan.
                Text(
                    text = stringResource(R.string.zm_subscription_title_378649) + " · " + if (isAnnual) annualText else monthlyText,
                    color = colorResource(R.color.zm_v1_white),
                )
            }
        }
    }
}

/**
 * Only the selected plan gets the 1dp primaryContainer border. Only the unselected plan is
 * clickable, so tapping the plan already chosen does nothing.
 */
@Composable
private fun Modifier.planBox(selected: Boolean, corner: Dp, onClick: () -> Unit): Modifier {
    val shape = RoundedCornerShape(corner)
    // Background is applied before the border so the outline is drawn over the surfaceTint fill.
    // Both use the same corner radius so their edges line up.
    val box = background(MaterialTheme.colorScheme.surfaceTint, shape)
    return if (selected) box.border(1.dp, MaterialTheme.colorScheme.primaryContainer, shape) else box.clickable(onClick = onClick)
}

/** A plan box's row: the plan's name, its discount tag if any, and its price. */
@Composable
private fun PlanContent(label: String, price: String, tag: String?, margin: Dp, corner: Dp) {
    // The row fills the box width at a fixed height taken from the 64dp dimension.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.zm_margin_64dp))
            .padding(horizontal = margin),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(text = label, modifier = Modifier.weight(1f), fontWeight = FontWeight.Bold, style = MaterialTheme.typography.bodyMedium)
        if (tag != null) {
            Text(
                text = tag,
                modifier = Modifier
                    .padding(end = margin)
                    .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(corner))
                    .padding(horizontal = 4.dp),
                color = colorResource(R.color.zm_v1_white),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Text(text = price, style = MaterialTheme.typography.bodyMedium)
    }
}
