/*
 * Hands a reminder repository to the sheet's view model through a factory.
 */
package us.zoom.proguard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The remind-me sheet's access to the reminders. */
class RemindMeViewModel(private val repository: ReminderRepository) : ViewModel() {
    fun getRepository(): ReminderRepository = repository
}

class RemindMeViewModelFactory(private val repository: ReminderRepository) : ViewModelProvider.Factory {
    /**
     * Builds a RemindMeViewModel whatever class is requested; the cast is unchecked, so it fits
     * only requests for that model.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = RemindMeViewModel(repository) as T
}
