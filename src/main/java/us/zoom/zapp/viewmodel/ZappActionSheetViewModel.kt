/*
 * Holds one shared flow with no replay, so a collector sees only the picks made while it collects;
 * the extra buffer lets tryEmit succeed until it fills.
 */
package us.zoom.zapp.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import us.zoom.proguard.IActionSheetAction

/** The items picked in the app page's action sheet. */
class ZappActionSheetViewModel : ViewModel() {
    val actionFlow = MutableSharedFlow<IActionSheetAction>(extraBufferCapacity = ZappCallBackViewModel.BUFFER)
}
