/*
 * Collects the invitation-page flow into an InvitationPageCollector with no lifecycle gating; a
 * null view model or flow skips collection.
 */
package us.zoom.zapp.fragment

internal class InvitationPageObserver(
    private val component: ZappAppComponent,
) {
    suspend fun collect() {
        component.getCallBackViewModel()?.run {
            getInvitationPageFlow()?.collect(InvitationPageCollector(component))
        }
    }
}
