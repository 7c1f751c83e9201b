/*
 * Immutable subscription screen state. Prices are kept as display text and parsed again on every
 * read of price and annualPrice.
 */
package us.zoom.proguard

/**
 * What the subscription screens show: the monthly and annual offers, the chosen plan, how many of
 * each plan the store holds for the user, and whether the offers are loading or failed to load.
 */
data class SubscriptionUiState(
    val currencyNotation: String = "",
    val priceText: String = "",
    val freeTrialDays: Int = 0,
    val annualPriceText: String = "",
    val annualFreeTrialDays: Int = 0,
    val loading: Boolean = false,
    val loadingFailed: Boolean = false,
    val isAnnual: Boolean = true,
    val monthlyCount: Int = 0,
    val annualCount: Int = 0,
) {
    val price: Double get() = amount(priceText)
    val annualPrice: Double get() = amount(annualPriceText)

    /** What a year of the annual plan saves against twelve monthly payments, over those payments; none without an annual price. */
    val discountNumerator: Double get() = if (annualPrice > 0) price * 12 - annualPrice else 0.0
    /**
     * With price 9.99 the denominator is 119.88. An annual price of 99.99 makes the numerator
     * 19.89, a ratio of about 0.166.
     */
    val discountDenominator: Double get() = price * 12

    /** The offers are to be (re)loaded. */
    fun isRetryable(): Boolean = loading

    fun isError(): Boolean = loadingFailed

    fun isMonthlySelected(): Boolean = !isAnnual

    fun monthlyFreeTrialPeriod(): Int = freeTrialDays

    fun annualFreeTrialPeriod(): Int = annualFreeTrialDays

    /**
     * Drops the leading currency notation and keeps only digits and dots; 0.0 is the fallback when
     * the rest does not parse. With notation "$", "$1,299.00" gives 1299.0, and an empty text
     * gives 0.0.
     */
    private fun amount(text: String): Double =
        text.removePrefix(currencyNotation).filter { it.isDigit() || it == '.' }.toDoubleOrNull() ?: 0.0
}
