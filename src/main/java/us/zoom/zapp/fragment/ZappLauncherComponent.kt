/*
 * Built for each view its fragment creates, this component takes the same activity-scoped view
 * models as the app page. It starts five collectors in the view's lifecycle scope, plus two
 * LiveData observers for the auth and launcher pages. Engine results arrive at its public methods,
 * which load the requested page through runWithZapp so that the title and page text follow. Only
 * the close button is wired, and its action finishes the activity.
 */
package us.zoom.zapp.fragment

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager
import us.zoom.proguard.ZappTitleBarAction
import us.zoom.videomeetings.R
import us.zoom.zapp.protos.ZappProtos
import us.zoom.zapp.viewmodel.ZappCallBackViewModel
import us.zoom.zapp.viewmodel.ZappExternalViewModel
import us.zoom.zapp.viewmodel.ZappTitleBarViewModel
import us.zoom.zapp.viewmodel.ZappUIViewModel

/**
 * The launcher page: shows the apps' detail, authorization and launcher pages that the zapp engine and other screens ask
 * for, and installs an app once it is authorized.
 */
class ZappLauncherComponent(private val fragment: Fragment) {
    /**
     * requireContext throws once the fragment is detached, so this is readable only while the
     * fragment is attached.
     */
    val context: Context
        get() = fragment.requireContext()
    /**
     * The setters are private, and all four view models stay null until onViewCreated.
     */
    var callBackViewModel: ZappCallBackViewModel? = null
        private set
    var uiViewModel: ZappUIViewModel? = null
        private set
    var externalViewModel: ZappExternalViewModel? = null
        private set
    var titleBarViewModel: ZappTitleBarViewModel? = null
        private set

    fun onViewCreated(view: View) {
        val provider = ViewModelProvider(fragment.requireActivity())
        callBackViewModel = provider[ZappCallBackViewModel::class.java]
        uiViewModel = provider[ZappUIViewModel::class.java]
        externalViewModel = provider[ZappExternalViewModel::class.java]
        titleBarViewModel = provider[ZappTitleBarViewModel::class.java]
        view.findViewById<View>(R.id.zappClose)?.setOnClickListener { titleBarViewModel?.titleBarActionFlow?.tryEmit(ZappTitleBarAction.CLOSE) }

        val state = Lifecycle.State.STARTED
        // Coroutines in this scope are cancelled when the view is destroyed.
        val scope = fragment.viewLifecycleOwner.lifecycleScope
        scope.launch { CallBackContextRepeater(fragment, state, this@ZappLauncherComponent).repeatCollection() }
        scope.launch { CallBackStateRepeater(fragment, state, this@ZappLauncherComponent).repeatCollection() }
        scope.launch { CallBackObserverRepeat(fragment, state, this@ZappLauncherComponent).observe() }
        scope.launch { ExternalObserverRepeat(fragment, state, this@ZappLauncherComponent).observe() }
        scope.launch { TitleBarObserverRepeat(fragment, state, this@ZappLauncherComponent).observe() }
        // Tied to the view's lifecycle owner, so both observers stop with the view.
        callBackViewModel?.authPage?.observe(fragment.viewLifecycleOwner, FunctionObserverAdapter(OpenAuthPageReference(this)))
        callBackViewModel?.launcherPage?.observe(fragment.viewLifecycleOwner, FunctionObserverAdapter(OpenLauncherPageReference(this)))
    }

    private fun runWithZapp(action: (ZappAppLogic, ZappAppManager) -> Unit) = uiViewModel.runWithZapp(fragment.view, action)

    fun showDetailPageByZappContext(zappContext: ZappProtos.ZappContext) {
        // Loads the context's home URL with its HTTPS headers.
        runWithZapp { logic, manager ->
            logic.loadAppWithHeaders(manager, zappContext.appId, zappContext.homeUrl, zappContext.httpsHeadersMap)
        }
    }

    fun onOpenAuthPage(authInfo: ZappProtos.ZappAuthInfo) {
        // The auth URL loads with no extra headers.
        runWithZapp { logic, manager -> logic.loadAppWithHeaders(manager, authInfo.appId, authInfo.authUrl, emptyMap()) }
    }

    fun onAuthResultReceived(result: ZappProtos.ZappAuthorizeResult) {
        // LoadInstallUrlAction is invoked inside the engine call, so the page text is refreshed
        // after it.
        runWithZapp { logic, manager ->
            LoadInstallUrlAction(logic, manager, this, result.appId, result.launchMode, result.installUrl).invoke()
        }
    }

    fun onOpenZappLauncherPage(zappContext: ZappProtos.ZappContext) {
        runWithZapp(OpenZappLauncherPageAction(zappContext))
    }

    /** The engine's busy state: the progress shows while it is true. */
    fun applyBusyState(busy: Boolean) {
        // GONE rather than INVISIBLE, so the hidden progress takes no space.
        fragment.view?.findViewById<View>(R.id.zappProgress)?.visibility = if (busy) View.VISIBLE else View.GONE
    }

    fun onHandleTitleBarAction(action: ZappTitleBarAction) {
        // Every other action is ignored here.
        if (action == ZappTitleBarAction.CLOSE) fragment.activity?.finish()
    }
}
