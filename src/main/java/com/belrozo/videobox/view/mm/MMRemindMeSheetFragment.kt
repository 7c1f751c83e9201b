/*
 * When a reminder is chosen, passes the sheet's own arguments to the parent fragment manager under
 * RESULT_CUSTOM_REMINDER, or an empty bundle when there are none, so the result is never null.
 */
package com.belrozo.videobox.view.mm

import android.os.Bundle

/**
 * The chat's remind-me sheet. A custom time is left to the screen that opened it, which gets the sheet's arguments
 * under [RESULT_CUSTOM_REMINDER].
 */
class MMRemindMeSheetFragment : RemindMeSheetFragment() {
    override fun onReminderSelected() {
        parentFragmentManager.setFragmentResult(RESULT_CUSTOM_REMINDER, arguments ?: Bundle())
    }

    companion object {
        const val RESULT_CUSTOM_REMINDER = "remindMeCustomReminder"
    }
}
