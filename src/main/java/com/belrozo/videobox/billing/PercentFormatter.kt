/*
 * Turns a ratio into a whole-percent string, with ties rounding up, and "0" whenever the
 * denominator isn't positive.
 */
package com.belrozo.videobox.billing

import kotlin.math.roundToInt

/** Formats a fraction as a whole percent: 19.89 over 119.88 gives "17". */
object PercentFormatter {
    fun format(numerator: Double, denominator: Double): String =
        if (denominator > 0) (numerator * 100 / denominator).roundToInt().toString() else "0"
}
