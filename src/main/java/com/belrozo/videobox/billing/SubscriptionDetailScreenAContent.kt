/*
 * Lays out a subscription upgrade page inside a ConstraintLayout scope that the caller supplies.
 * The page has a one-line title, then a rounded card with a bold heading and four checkmarked
 * rows, then a label with a divider on each side, then the plan area, then a closing line of tips.
 * The class only stores the layout sizes, the uiState holder and the click callbacks it was built
 * with. invoke() must run in composition inside that scope; it creates the refs and a guideline at
 * 40% of the parent's height, which splits the upper block from the lower one. The plan area and
 * the callbacks go on to SubscriptionDetailScreenAContent9, and the uiState counts pick the tips
 * string.
 */
package com.belrozo.videobox.billing

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/**
 * The lint rule is silenced because invoke() is a Unit-returning composable whose name is not
 * capitalised.
 */
@Suppress("ComposableNaming")
internal class SubscriptionDetailScreenAContent(
    private val scope: ConstraintLayoutScope,
    private val bigMargin24dp: Dp,
    private val bigMargin: Dp,
    private val normalMargin: Dp,
    private val onUiStateChanged: State<SubscriptionUiState>,
    private val deviceScreenHeight: Int,
    private val uiScreenHeight: Int,
    private val onCallApi: () -> Unit,
    private val dirty: Int,
    private val modifier: Modifier,
    private val onMonthlyClicked: () -> Unit,
    private val onAnnualClicked: () -> Unit,
    private val onSubscribeClicked: () -> Unit,
) {

    /**
     * It reads onUiStateChanged.value, so a new uiState recomposes this layout, which can swap the
     * tips text and re-run the plan area.
     */
    @Composable
    fun invoke() {
        // The enclosing ConstraintLayout resets the refs and helpers before each pass and tells its
        // measurer when they change, so createRefs() and the guideline below are rebuilt from
        // scratch on every recomposition.
        scope.apply {
            // There is one ref per constrained child, and the order of the destructuring only
            // assigns names, so adding a child means adding a name here.
            var (refTitle, refDescription, refDividerStart, refDividerEnd, refSubscriptionSelect, refSubscription, refDeviceScreen) = createRefs()
            // The fraction is of the parent's height. For example, in a parent 1000px tall the
            // guideline sits at 400px. The card's bottom and the tops of the label and both
            // dividers all attach to it.
            var refGuildLine1 = createGuidelineFromTop(0.4f)

            // title
            Column(
                modifier = Modifier.constrainAs(refTitle) {
                    // The title and the card each link to the other, so ConstraintLayout treats
                    // them as a vertical chain between the parent's top and the guideline.
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    top.linkTo(parent.top)
                    bottom.linkTo(refDescription.top)
                },
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // With one line and an ellipsis, a long title is cut off rather than wrapping and
                // crowding the card.
                Text(
                    text = stringResource(R.string.zm_subscription_upgrade_title_501873),
                    modifier = Modifier.padding(top = bigMargin),
                    style = MaterialTheme.typography.titleLarge,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }

            // description
            val descriptionBackground = MaterialTheme.colorScheme.surface
            // A text-size dimen is reused as the edge length of every checkmark icon.
            val iconSize = dimensionResource(id = R.dimen.zm_ui_kit_text_size_24sp)
            // isSystemInDarkTheme() is read during composition, so switching the system theme
            // recomposes the layout and swaps the drawable.
            val icon = if (isSystemInDarkTheme()) {
                R.drawable.zm_blue_checkmarks
            } else {
                R.drawable.zm_green_checkmarks
            }
            // The card is clipped to 8dp corners before its background is drawn, so the surface
            // colour fills only the rounded shape.
            Column(
                modifier = Modifier
                    .constrainAs(refDescription) {
                        start.linkTo(parent.start, bigMargin24dp)
                        end.linkTo(parent.end, bigMargin24dp)
                        top.linkTo(refTitle.bottom, bigMargin)
                        bottom.linkTo(refGuildLine1, bigMargin)
                        // wrapContent keeps the card at its content height instead of stretching
                        // it to fill the space between the title and the guideline.
                        height = Dimension.wrapContent
                    }
                    .clip(RoundedCornerShape(8.dp))
                    .background(descriptionBackground),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The heading gets no bottom padding; the gap below it comes from the top padding
                // of the next row.
                Text(
                    text = stringResource(R.string.zm_subscription_description_1_501873),
                    modifier = Modifier.padding(
                        start = normalMargin,
                        top = normalMargin,
                        end = normalMargin
                    ),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium
                )
                // Each benefit row is the same: an icon, then text indented by normalMargin,
                // centred vertically against each other.
                Row(
                    modifier = Modifier.padding(
                        start = normalMargin,
                        top = normalMargin,
                        end = normalMargin
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A null contentDescription marks the checkmark as decorative, so
                    // accessibility services skip it and read only the text beside it.
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize).padding()
                    )
                    Text(
                        text = stringResource(R.string.zm_subscription_description_2_501873),
                        modifier = Modifier.padding(start = normalMargin),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Row(
                    modifier = Modifier.padding(
                        start = normalMargin,
                        top = normalMargin,
                        end = normalMargin
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize).padding()
                    )
                    Text(
                        text = stringResource(R.string.zm_subscription_description_3_501873),
                        modifier = Modifier.padding(start = normalMargin),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Row(
                    modifier = Modifier.padding(
                        start = normalMargin,
                        top = normalMargin,
                        end = normalMargin
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize).padding()
                    )
                    Text(
                        text = stringResource(R.string.zm_subscription_description_4_501873),
                        modifier = Modifier.padding(start = normalMargin),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // Only this last row pads all four sides, which gives the card its bottom inset.
                Row(
                    modifier = Modifier.padding(normalMargin),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = icon),
                        contentDescription = null,
                        modifier = Modifier.size(iconSize).padding()
                    )
                    Text(
                        text = stringResource(R.string.zm_subscription_description_5_501873),
                        modifier = Modifier.padding(start = normalMargin),
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // divider start
            val dividerTopMargin = dimensionResource(id = R.dimen.zm_share_toolbar_margin)
            Divider(
                modifier = Modifier.constrainAs(refDividerStart) {
                    // The divider starts dividerTopMargin below the guideline, while the label
                    // sits right on the guideline.
                    top.linkTo(refGuildLine1, dividerTopMargin)
                    start.linkTo(parent.start, bigMargin)
                    end.linkTo(refSubscriptionSelect.start, normalMargin)
                    // fillToConstraints stretches the divider from bigMargin past the parent's
                    // start to normalMargin before the label. Suppose bigMargin were 16dp and
                    // normalMargin 8dp, with a 120dp label centred in 360dp. The divider would run
                    // from 16dp to 112dp, so it would be 96dp wide.
                    width = Dimension.fillToConstraints
                },
                thickness = 1.dp,
                color = colorResource(id = R.color.zm_v1_gray_400)
            )

            // subscription text
            Text(
                text = stringResource(R.string.zm_subscription_select_378649),
                modifier = Modifier.constrainAs(refSubscriptionSelect) {
                    // The label is centred horizontally on the guideline, and both dividers
                    // measure from its edges, so its text width sets how long they are.
                    top.linkTo(refGuildLine1)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
                color = colorResource(id = R.color.zm_v1_gray_B400),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )

            // divider end
            Divider(
                modifier = Modifier.constrainAs(refDividerEnd) {
                    top.linkTo(refGuildLine1, dividerTopMargin)
                    // This mirrors the start divider: it runs from normalMargin after the label to
                    // bigMargin before the parent's end.
                    start.linkTo(refSubscriptionSelect.end, normalMargin)
                    end.linkTo(parent.end, bigMargin)
                    width = Dimension.fillToConstraints
                },
                thickness = 1.dp,
                color = colorResource(id = R.color.zm_v1_gray_400)
            )

            // subscription
            Surface(
                modifier = Modifier.constrainAs(refSubscription) {
                    top.linkTo(refSubscriptionSelect.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // The Surface is linked both below the label and to the parent's bottom, with
                    // a wrapContent height. With the default bias it therefore sits centred in the
                    // space between them instead of filling it.
                    bottom.linkTo(parent.bottom, 0.dp)
                    height = Dimension.wrapContent
                },
                color = MaterialTheme.colorScheme.background,
            ) {
                // A new instance is built on each recomposition and called at once through the
                // trailing (). The state holder, dirty, modifier and callbacks are passed through
                // unchanged.
                SubscriptionDetailScreenAContent9(
                    onUiStateChanged,
                    onCallApi,
                    dirty,
                    modifier,
                    bigMargin,
                    onMonthlyClicked,
                    onAnnualClicked,
                    onSubscribeClicked,
                )()
            }

            // device screen tips
            Text(
                text = stringResource(
                    id = if ((onUiStateChanged.value.monthlyCount > 0) ||
                        (onUiStateChanged.value.annualCount > 0)) {
                        // This string is chosen when either count is above zero. For example,
                        // monthlyCount 0 and annualCount 2 select it; the other string shows only
                        // when neither count is positive.
                        R.string.zm_subscription_description_287238
                    } else {
                        R.string.zm_subscription_description_527186
                    }
                ),
                modifier = Modifier.constrainAs(refDeviceScreen) {
                    // The bottom is pinned only when deviceScreenHeight is less than
                    // uiScreenHeight, say 1800 against 2000. The text is then linked both below
                    // the plan area and above the parent's bottom, and is centred between them.
                    // Otherwise it just hangs bigMargin below the plan area.
                    if (deviceScreenHeight < uiScreenHeight) {
                        bottom.linkTo(parent.bottom, bigMargin)
                    }
                    top.linkTo(refSubscription.bottom, bigMargin)
                    start.linkTo(parent.start, normalMargin)
                    end.linkTo(parent.end, normalMargin)
                    // fillToConstraints limits the width to the space inside the normalMargin
                    // insets, so long tips wrap onto more lines instead of running off the edges.
                    width = Dimension.fillToConstraints
                },
                color = colorResource(id = R.color.zm_v1_gray_2700),
                style = MaterialTheme.typography.bodySmall
            )
        }
    }

}
