/*
 * Builds every CustomizeComposeShortcutsViewModel with a new CustomizeComposeShortcutsRepository
 * over the messenger and nav context.
 */
package us.zoom.proguard

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.belrozo.videobox.repository.CustomizeComposeShortcutsRepository
import com.belrozo.videobox.viewmodel.CustomizeComposeShortcutsViewModel

/**
 * Makes the customize-shortcuts view model over the messenger's shortcut settings.
 */
class CustomizeComposeShortcutsViewModelFactory(
    private val application: Application,
    private val inst: Messenger,
    private val navContext: NavContext
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is never looked at; every request gets this view model, cast unchecked to T.
        return CustomizeComposeShortcutsViewModel(CustomizeComposeShortcutsRepository(inst, navContext), inst) as T
    }
}
