/*
 * Compose host for the subscription screens. One MutableStateFlow holds the UI state; screen A or
 * B reads it as State and changes it only through the callbacks built here. onCallApi refills it
 * from BillingStore's plans, the annual and monthly clicks set isAnnual, and subscribe buys the
 * plan that matches the current choice and sets the activity result. The back action finishes the
 * activity.
 */
package com.belrozo.videobox.billing

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import us.zoom.proguard.SubscriptionUiState

/**
 * Hosts a subscription screen, B or, with [EXTRA_SCREEN_A], A, fed by [uiState]. The plans come
 * from the app store's billing service, [BillingStore], and subscribe hands it the chosen plan.
 */
class SubscriptionActivity : ComponentActivity() {
    /**
     * Starts as loading; only loadPlans clears that flag.
     */
    private val uiState = MutableStateFlow(SubscriptionUiState(loading = true))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per onCreate; without the extra, screen B is shown.
        val screenA = intent.getBooleanExtra(EXTRA_SCREEN_A, false)
        setContent {
            val state = uiState.collectAsState()
            // Replaces the whole state with loadPlans' result, computed from the current state, so
            // the user's isAnnual choice carries over.
            val onCallApi = { uiState.value = loadPlans(uiState.value) }
            // Annual can only be chosen when an annual plan was loaded; with annualCount 0 this
            // click leaves monthly selected.
            val onAnnualClicked = { uiState.update { it.copy(isAnnual = it.annualCount > 0) } }
            val onMonthlyClicked = { uiState.update { it.copy(isAnnual = false) } }
            // isAnnual is read at click time, not when the lambda is built.
            val onSubscribeClicked = { subscribe(uiState.value.isAnnual) }
            if (screenA) {
                SubscriptionDetailScreenA(state, onCallApi, onAnnualClicked, onMonthlyClicked, onSubscribeClicked, ::finish)
            } else {
                SubscriptionDetailScreenB(state, onCallApi, onAnnualClicked, onMonthlyClicked, onSubscribeClicked, ::finish)
            }
        }
    }

    /** The store's plans as the screens' state; a failed load, keeping the choice, when it offers none; monthly chosen when it offers no annual plan. */
    private fun loadPlans(state: SubscriptionUiState): SubscriptionUiState {
        // Only the first monthly and the first annual plan give the texts and trial days; any
        // further plans count only toward monthlyCount and annualCount.
        val plans = BillingStore.plans
        val monthly = plans.firstOrNull { !it.annual }
        val annual = plans.firstOrNull { it.annual }
        // Example: the store has only a monthly plan, so the annual texts are empty,
        // annualFreeTrialDays is 0, the currency comes from the monthly plan and isAnnual becomes
        // false. With no plans, every text is empty, loadingFailed is true and isAnnual stays as
        // it was.
        return state.copy(
            currencyNotation = (annual ?: monthly)?.currency.orEmpty(),
            priceText = monthly?.priceText.orEmpty(),
            freeTrialDays = monthly?.freeTrialDays ?: 0,
            annualPriceText = annual?.priceText.orEmpty(),
            annualFreeTrialDays = annual?.freeTrialDays ?: 0,
            loading = false,
            loadingFailed = plans.isEmpty(),
            isAnnual = state.isAnnual && (annual != null || plans.isEmpty()),
            monthlyCount = plans.count { !it.annual },
            annualCount = plans.count { it.annual },
        )
    }

    /** Hands the chosen plan to the store; the store's answer is this screen's result. */
    private fun subscribe(annual: Boolean) {
        // The first plan of the chosen kind is used; when there is none, nothing is bought and the
        // result stays unset.
        val plan = BillingStore.plans.firstOrNull { it.annual == annual } ?: return
        // Setting the result does not close the screen; it closes through the back action.
        setResult(if (BillingStore.purchase(plan)) RESULT_OK else RESULT_CANCELED)
    }

    companion object {
        const val EXTRA_SCREEN_A = "screenA"
    }
}
