/*
 * Title-bar presses are emitted into one shared flow. getEventFlow hands out the same flow typed
 * as a read-only Flow, so code holding only that cannot emit.
 */
package us.zoom.zapp.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import us.zoom.proguard.ZappTitleBarAction

/** The presses on a page's title bar. */
class ZappTitleBarViewModel : ViewModel() {
    val titleBarActionFlow = MutableSharedFlow<ZappTitleBarAction>(extraBufferCapacity = ZappCallBackViewModel.BUFFER)

    fun getEventFlow(): Flow<ZappTitleBarAction> = titleBarActionFlow
}
