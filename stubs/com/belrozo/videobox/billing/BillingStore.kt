// Stands in for the app store's billing service (not here): it offers only the plans a caller or test gives it, and answers every purchase unpaid unless a test's own call sets [BillingStore.paid].
package com.belrozo.videobox.billing

object BillingStore {
    /** One plan the store offers. */
    class Plan(val annual: Boolean, val currency: String, val priceText: String, val freeTrialDays: Int)

    /** The plans on offer, none until they are added. */
    val plans = mutableListOf<Plan>()

    /** The store's answer to every purchase. */
    var paid = false

    /** Each plan handed in for purchase, in order. */
    val purchases = mutableListOf<Plan>()

    fun purchase(plan: Plan): Boolean {
        purchases += plan
        return paid
    }
}
