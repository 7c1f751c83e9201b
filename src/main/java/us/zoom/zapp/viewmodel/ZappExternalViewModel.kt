/*
 * One shared flow carries the app context whose detail page should open. It has no replay, so a
 * request made while nothing collects is lost.
 */
package us.zoom.zapp.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableSharedFlow
import us.zoom.zapp.protos.ZappProtos

/** Requests from outside the launcher page to show an app's detail page. */
class ZappExternalViewModel : ViewModel() {
    val detailPageFlow = MutableSharedFlow<ZappProtos.ZappContext>(extraBufferCapacity = ZappCallBackViewModel.BUFFER)
}
