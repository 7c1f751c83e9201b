/*
 * Callable that forwards a URL verification result to the component's onOpenVerifiedZappPage.
 */
package us.zoom.zapp.fragment

import us.zoom.proguard.ZappVerifyUrlResult

internal class VerifiedZappPageHandler(private val component: ZappAppComponent) :
	(ZappVerifyUrlResult) -> Unit {
	override fun invoke(result: ZappVerifyUrlResult) {
		component.onOpenVerifiedZappPage(result)
	}
}
