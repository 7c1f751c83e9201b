/*
 * Launches the subscription activity on screen A or screen B and checks its Compose UI against the
 * plans put into BillingStore before launch. It then drives selection, retry and subscribe by
 * clicking nodes found through formatted string resources. BillingStore is one shared object, so
 * every test starts from the empty store that emptyStore leaves and fills it itself. Purchases and
 * the result code are read back after a subscribe. The last test composes
 * SubscriptionDetailScreenB directly from a MutableStateFlow to count how often it asks for the
 * plans.
 */
package com.belrozo.videobox.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import us.zoom.proguard.SubscriptionUiState
import us.zoom.videomeetings.R

/** The two subscription screens as their host shows them, fed by the billing stand-in's plans. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class SubscriptionScreensTest {
    /**
     * An empty rule hosts nothing itself; it searches the Compose content of whichever activity
     * ActivityScenario launches, so each test must launch one before looking up nodes.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Twelve months at 9.99 come to 119.88, and the annual 99.99 is about 16.6% below that, the 17
     * the discount assertions expect; only monthly has trial days, which the free-trial title test
     * depends on.
     */
    private val monthly = BillingStore.Plan(annual = false, currency = "$", priceText = "$9.99", freeTrialDays = 7)
    private val annual = BillingStore.Plan(annual = true, currency = "$", priceText = "$99.99", freeTrialDays = 0)

    /**
     * BillingStore outlives a single test, so without this reset the plans, recorded purchases or
     * a paid answer from one test would leak into the next.
     */
    @Before
    fun emptyStore() {
        BillingStore.plans.clear()
        BillingStore.purchases.clear()
        BillingStore.paid = false
    }

    /**
     * Builds expected text, with its format arguments, from the same resources the screens use, so
     * assertions follow the resource values rather than literals.
     */
    private fun text(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    /**
     * Launched for a result so a test can later read the activity's result code; the boolean extra
     * picks screen A when true and screen B when false.
     */
    private fun launch(screenA: Boolean): ActivityScenario<SubscriptionActivity> = ActivityScenario.launchActivityForResult(
        Intent(ApplicationProvider.getApplicationContext(), SubscriptionActivity::class.java)
            .putExtra(SubscriptionActivity.EXTRA_SCREEN_A, screenA)
    )

    @Test
    fun screenBLoadsThePlansThenShowsThemWithTheDiscountAndALabelledSubscribe() {
        // Plans go in before launch because the screen reads them while loading; plans added later
        // show only after a retry.
        BillingStore.plans += listOf(monthly, annual)
        launch(screenA = false)
        // Annual starts selected: the selected plan's label takes no clicks, while the other one
        // does.
        rule.onNodeWithText(text(R.string.zm_subscription_annual_501873)).assertHasNoClickAction()
        rule.onNodeWithText(text(R.string.zm_subscription_monthly_501873)).assertHasClickAction()
        // The percent sign is appended outside the resource, so the expected text is the formatted
        // string plus "%".
        rule.onNodeWithText(text(R.string.zm_subscription_btn_pro_discount_287238, "17") + "%").assertExists()
        // On screen B the subscribe title sits on a clickable button; a second, non-clickable copy
        // is the heading checked in the free-trial test.
        rule.onNode(hasText(text(R.string.zm_subscription_title_378649)) and hasClickAction()).assertExists()
    }

    @Test
    fun screenALoadsThePlansThenShowsThemAndTheTipForOfferedPlans() {
        BillingStore.plans += listOf(monthly, annual)
        launch(screenA = true)
        // Screen A puts the discount into the period title and shows the annual plan's price text
        // unchanged.
        rule.onNodeWithText(text(R.string.zm_subscription_period_title_738041, "17")).assertExists()
        rule.onNodeWithText("$99.99").assertExists()
        rule.onNodeWithText(text(R.string.zm_subscription_description_287238)).assertExists()
    }

    @Test
    fun screenAWithNoPlansShowsTheErrorAndTheTipForNone() {
        launch(screenA = true)
        rule.onNodeWithText(text(R.string.zm_subscription_error_message_287238)).assertExists()
        // With no plans, the error message and this other description resource show instead of the
        // tip for offered plans.
        rule.onNodeWithText(text(R.string.zm_subscription_description_527186)).assertExists()
    }

    @Test
    fun screenBWithNoPlansRetriesOnRefresh() {
        launch(screenA = false)
        // The retry control is found by content description, so it carries no text label.
        val retry = rule.onNodeWithContentDescription(text(R.string.zm_subscription_retry)).assertExists()
        BillingStore.plans += listOf(monthly, annual)
        retry.performClick()
        // Annual selected again shows that the retry loaded the plans added after launch.
        rule.onNodeWithText(text(R.string.zm_subscription_annual_501873)).assertHasNoClickAction()
    }

    @Test
    fun screenAChoosingMonthlyMovesTheSelectionAndRecoloursTheSubscribeButton() {
        BillingStore.plans += listOf(monthly, annual)
        launch(screenA = true)
        // The subscribe button's label is the title, a middle dot and the chosen plan's label, so
        // it names the selection.
        val subscribe = text(R.string.zm_subscription_title_378649) + " · "
        val annualColour = pixel(subscribe + text(R.string.zm_subscription_annual_501873))
        rule.onNodeWithText(text(R.string.zm_subscription_monthly_501873)).performClick()
        // Choosing monthly relabels the button, and the colour sampled from it must differ from
        // the annual one.
        assertNotEquals(annualColour, pixel(subscribe + text(R.string.zm_subscription_monthly_501873)))
        rule.onNodeWithText(text(R.string.zm_subscription_annual_501873)).performClick()
        rule.onNodeWithText(subscribe + text(R.string.zm_subscription_annual_501873)).assertExists()
    }

    /**
     * Samples the pixel 4 px in from the node's left edge at half its height; getting rendered
     * pixels here needs the NATIVE graphics mode set on the class.
     */
    private fun pixel(label: String): Int = rule.onNodeWithText(label).captureToImage().asAndroidBitmap().let { it.getPixel(4, it.height / 2) }

    @Test
    fun screenASubscribeHandsTheChosenPlanToTheStoreWhichAnswersUnpaid() {
        BillingStore.plans += listOf(monthly, annual)
        val scenario = launch(screenA = true)
        rule.onNodeWithText(text(R.string.zm_subscription_monthly_501873)).performClick()
        // The subscribe click hands the selected monthly plan to BillingStore.purchase, which
        // records it and answers with paid, still false after the reset.
        rule.onNodeWithText(text(R.string.zm_subscription_title_378649) + " · " + text(R.string.zm_subscription_monthly_501873)).performClick()
        assertEquals(listOf(monthly), BillingStore.purchases)
        scenario.onActivity { assertEquals(Activity.RESULT_CANCELED, shadowOf(it).resultCode) }
    }

    @Test
    fun aStoreWithMonthlyPlansOnlyShowsNoDiscountAndSubscribesMonthly() {
        // Two monthly plans and no annual one: the expected discount drops to 0, and the first
        // monthly plan, at 9.99, is the one bought even after tapping the annual label.
        BillingStore.plans += listOf(monthly, BillingStore.Plan(annual = false, currency = "$", priceText = "$12.99", freeTrialDays = 0))
        val scenario = launch(screenA = true)
        rule.onNodeWithText(text(R.string.zm_subscription_period_title_738041, "0")).assertExists()
        rule.onNodeWithText(text(R.string.zm_subscription_annual_501873)).performClick()
        rule.onNodeWithText(text(R.string.zm_subscription_title_378649) + " · " + text(R.string.zm_subscription_monthly_501873)).performClick()
        assertEquals(listOf(monthly), BillingStore.purchases)
        // Screen A is closed first so that the rule's lookups find only screen B's nodes.
        scenario.close()
        launch(screenA = false)
        rule.onNodeWithText(text(R.string.zm_subscription_btn_pro_discount_287238, "0") + "%").assertExists()
    }

    @Test
    fun screenBShowsTheFreeTrialTitleOnlyForAPlanWithTrialDays() {
        BillingStore.plans += listOf(monthly, annual)
        launch(screenA = false)
        // With annual selected and no trial days, the heading shows the plain subscribe title as a
        // non-clickable node; monthly's 7 trial days swap in the free-trial title.
        rule.onNode(hasText(text(R.string.zm_subscription_title_378649)) and !hasClickAction()).assertExists()
        rule.onNodeWithText(text(R.string.zm_subscription_monthly_501873)).performClick()
        rule.onNodeWithText(text(R.string.zm_subscription_plan_free_trial_738041)).assertExists()
        rule.onNodeWithText(text(R.string.zm_subscription_annual_501873)).assertHasClickAction()
    }

    @Test
    fun screenBCallsTheApiOnceWhileLoadingAndAgainWhenLoadingAgain() {
        val state = MutableStateFlow(SubscriptionUiState(loading = true))
        var calls = 0
        // A bare ComponentActivity hosts the screen so the test controls its state and callbacks
        // directly.
        ActivityScenario.launch(ComponentActivity::class.java).onActivity {
            it.setContent {
                // A caller that makes a new onCallApi as the state changes recomposes the loading content.
                val uiState = state.collectAsState()
                val onCallApi: () -> Unit = remember(uiState.value) { { calls++ } }
                SubscriptionDetailScreenB(uiState, onCallApi, {}, {}, {}, {})
            }
        }
        rule.waitForIdle()
        // Changing only the price while still loading gives a new onCallApi; calls staying at 1
        // shows that a new lambda within one loading phase brings no second call.
        state.value = state.value.copy(priceText = "$1")
        rule.waitForIdle()
        assertEquals(1, calls)
        // Leaving loading through a failure and then entering it again is what brings the second
        // call.
        state.value = state.value.copy(loading = false, loadingFailed = true)
        rule.waitForIdle()
        state.value = state.value.copy(loading = true)
        rule.waitForIdle()
        assertEquals(2, calls)
    }
}
