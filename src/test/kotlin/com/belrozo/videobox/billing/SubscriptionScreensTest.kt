package com.belrozo.videobox.billing

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import us.zoom.videomeetings.R

/** The two subscription screens as their host shows them, fed by the billing stand-in's plans. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h900dp")
class SubscriptionScreensTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    private val monthly = BillingStore.Plan(annual = false, currency = "$", priceText = "$9.99", freeTrialDays = 7)
    private val annual = BillingStore.Plan(annual = true, currency = "$", priceText = "$99.99", freeTrialDays = 0)

    @Before
    fun emptyStore() {
        BillingStore.plans.clear()
        BillingStore.purchases.clear()
        BillingStore.paid = false
    }

    private fun text(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Context>().getString(id, *args)

    private fun launch(screenA: Boolean): ActivityScenario<SubscriptionActivity> = ActivityScenario.launchActivityForResult(
        Intent(ApplicationProvider.getApplicationContext(), SubscriptionActivity::class.java)
            .putExtra(SubscriptionActivity.EXTRA_SCREEN_A, screenA)
    )

    @Test
    fun screenBLoadsThePlansThenShowsThemWithTheDiscountAndALabelledSubscribe() {
        BillingStore.plans += listOf(monthly, annual)
        launch(screenA = false)
        rule.onNodeWithText(text(R.string.zm_subscription_annual_501873)).assertHasNoClickAction()
        rule.onNodeWithText(text(R.string.zm_subscription_monthly_501873)).assertHasClickAction()
        rule.onNodeWithText(text(R.string.zm_subscription_btn_pro_discount_287238, "17") + "%").assertExists()
        rule.onNode(hasText(text(R.string.zm_subscription_title_378649)) and hasClickAction()).assertExists()
    }

    @Test
    fun screenALoadsThePlansThenShowsThemAndTheTipForOfferedPlans() {
        BillingStore.plans += listOf(monthly, annual)
        launch(screenA = true)
        rule.onNodeWithText(text(R.string.zm_subscription_period_title_738041, "17")).assertExists()
        rule.onNodeWithText("$99.99").assertExists()
        rule.onNodeWithText(text(R.string.zm_subscription_description_287238)).assertExists()
    }
}
