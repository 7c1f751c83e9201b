/*
 * A component is built for each view its fragment creates, and it gets its view models from the
 * activity, so they are shared with other pages of that activity. Clicks on the title bar buttons
 * go into the title bar flow, and observers started on the view's lifecycle bring call-backs,
 * title bar actions, action sheet picks and page states back to its public methods. Every engine
 * call goes through runWithZapp, which then refreshes the title and page text. Opening an app
 * starts a delayed loading indicator that any non-loading page state cancels.
 */
package us.zoom.zapp.fragment

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import us.zoom.proguard.CommonZapp
import us.zoom.proguard.IActionSheetAction
import us.zoom.proguard.ZappAppLogic
import us.zoom.proguard.ZappAppManager
import us.zoom.proguard.ZappOpenAppResult
import us.zoom.proguard.ZappPageState
import us.zoom.proguard.ZappTitleBarAction
import us.zoom.proguard.ZappVerifyUrlResult
import us.zoom.videomeetings.R
import us.zoom.zapp.viewmodel.ZappActionSheetViewModel
import us.zoom.zapp.viewmodel.ZappCallBackViewModel
import us.zoom.zapp.viewmodel.ZappTitleBarViewModel
import us.zoom.zapp.viewmodel.ZappUIViewModel

/**
 * The app page: opens the app that its fragment's arguments name in the zapp engine, and while the page is shown answers
 * the engine's call-backs, the title bar, the action sheet and the page states.
 */
internal class ZappAppComponent(val hostFragment: Fragment) {
    /**
     * All four stay null until onViewCreated, and every use reaches them through a safe call.
     */
    private var callBackViewModel: ZappCallBackViewModel? = null
    private var uiViewModel: ZappUIViewModel? = null
    private var titleBarViewModel: ZappTitleBarViewModel? = null
    private var actionSheetViewModel: ZappActionSheetViewModel? = null

    /**
     * Bound to the main looper, so pendingTask runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /** Shows the loading state when a fresh page takes longer than [LOADING_DELAY_MS]. */
    val pendingTask = Runnable { onZappPageStateChanged(ZappPageState.LOADING) }

    val commonZapp: CommonZapp?
        get() = uiViewModel?.commonZapp

    fun getCallBackViewModel(): ZappCallBackViewModel? = callBackViewModel

    fun getUIViewModel(): ZappUIViewModel? = uiViewModel

    fun getTitleBarViewModel(): ZappTitleBarViewModel? = titleBarViewModel

    /** The HTTPS headers the app's pages load with, from the fragment's arguments. */
    fun getAppLaunchParam(): Map<String, String> {
        // Missing arguments or a missing header bundle give an empty map. A value that isn't a
        // String reads as null through getString and becomes "": {"A": "1", "B": 2} gives {"A" to
        // "1", "B" to ""}.
        val headers = hostFragment.arguments?.getBundle(ARG_HTTPS_HEADERS) ?: return emptyMap()
        return headers.keySet().associateWith { headers.getString(it).orEmpty() }
    }

    fun onViewCreated(view: View) {
        // Scoped to the activity, so a ZappLauncherComponent in the same activity gets the same
        // view model instances.
        val provider = ViewModelProvider(hostFragment.requireActivity())
        callBackViewModel = provider[ZappCallBackViewModel::class.java]
        uiViewModel = provider[ZappUIViewModel::class.java]
        titleBarViewModel = provider[ZappTitleBarViewModel::class.java]
        actionSheetViewModel = provider[ZappActionSheetViewModel::class.java]
        // tryEmit does not suspend, so the listener returns at once; an action the flow can't take
        // at that moment is not retried.
        view.findViewById<View>(R.id.zappMore)?.setOnClickListener { titleBarViewModel?.titleBarActionFlow?.tryEmit(ZappTitleBarAction.MORE) }
        view.findViewById<View>(R.id.zappClose)?.setOnClickListener { titleBarViewModel?.titleBarActionFlow?.tryEmit(ZappTitleBarAction.CLOSE) }

        val state = Lifecycle.State.STARTED
        hostFragment.launchCallBackViewModelObserver(state, this)
        hostFragment.launchTitleBarViewModelObserver(state, this)
        hostFragment.launchUIViewModelObserver(state, this)
        hostFragment.viewLifecycleOwner.lifecycleScope.launch { hostFragment.repeatActionSheetObserver(state, this@ZappAppComponent) }
        // Observed with the view's lifecycle owner, so the observation stops when the view is
        // destroyed.
        uiViewModel?.verifiedPage?.observe(hostFragment.viewLifecycleOwner, FunctionObserverAdapter(VerifiedZappPageHandler(this)))

        // Without an app id nothing is opened, though the observers started above stay active.
        val appId = hostFragment.arguments?.getString(ARG_APP_ID) ?: return
        openAppById(appId, hostFragment.arguments?.getString(ARG_HOME_URL))
    }

    suspend fun collectCallBackViewModel() = coroutineScope {
        val state = Lifecycle.State.STARTED
        // The three observers run at the same time in their own child coroutines, while the
        // invitation collection runs in this one. The function returns only when all four end or
        // the caller is cancelled.
        launch { CloseZappObserver(hostFragment, state, this@ZappAppComponent).observe() }
        launch { DownloadedIconObserver(hostFragment, state, this@ZappAppComponent).observe() }
        launch { ZappOpenResultObserver(hostFragment, state, this@ZappAppComponent).observe() }
        InvitationPageObserver(this@ZappAppComponent).collect()
    }

    /**
     * With no UI view model the action is skipped, and the title and page text are cleared because
     * showZappPage gets null.
     */
    private fun runWithZapp(action: (ZappAppLogic, ZappAppManager) -> Unit) = uiViewModel.runWithZapp(hostFragment.view, action)

    private fun shownAppId(): String? = uiViewModel?.zappAppManager?.containerLayout?.appId

    private fun openAppById(appId: String, homeUrl: String?) {
        // Posted before the engine call. If a non-loading state arrives at 300 ms it removes the
        // task, and the loading text never shows; if the state arrives at 700 ms, the loading text
        // has already shown and is then replaced.
        handler.postDelayed(pendingTask, LOADING_DELAY_MS)
        runWithZapp(OpenAppByIdAction(appId, this, homeUrl))
    }

    fun onCachedAppOpened() {
        uiViewModel?.onPageStateChanged(ZappPageState.LOADED)
    }

    /**
     * The page is loaded first, and LOADED is reported after it.
     */
    fun onOpenVerifiedZappPage(result: ZappVerifyUrlResult) {
        runWithZapp(VerifiedUrlLoader(result.appId, result.redirectUrl, result.httpsHeadersMap))
        uiViewModel?.onPageStateChanged(ZappPageState.LOADED)
    }

    fun onZappOpenRequestReceived(result: ZappOpenAppResult) {
        if (result.closeApp) {
            runWithZapp(CloseJsAppAction(result, this))
        } else {
            // A second open while the first task is still pending queues pendingTask again; the
            // later removeCallbacks drops every queued copy.
            openAppById(result.appId, result.homeUrl)
        }
    }

    fun closeZapp(appId: String) {
        runWithZapp { _, manager -> manager.closeApp(appId) }
    }

    fun onDownloadedIconReceived(icon: Pair<*, *>) {
        // An icon that isn't a Bitmap is ignored, and so is an icon whose key differs from the
        // shown app id.
        val bitmap = icon.second as? Bitmap ?: return
        if (icon.first == shownAppId()) {
            hostFragment.view?.findViewById<ImageView>(R.id.zappIcon)?.setImageBitmap(bitmap)
        }
    }

    fun onInvitationPageShouldShow(appId: String) {
        val invitation = hostFragment.view?.findViewById<TextView>(R.id.zappInvitation) ?: return
        // The app id fills the string's format argument.
        invitation.text = hostFragment.getString(R.string.zapp_invitation, appId)
        invitation.visibility = View.VISIBLE
    }

    fun onHandleTitleBarAction(action: ZappTitleBarAction) {
        when (action) {
            // Finishes the host activity if the fragment is still attached.
            ZappTitleBarAction.CLOSE -> hostFragment.activity?.finish()
            // requireContext throws when the fragment is detached. The index of the picked row
            // selects the action from ACTION_SHEET.
            ZappTitleBarAction.MORE -> AlertDialog.Builder(hostFragment.requireContext())
                .setItems(R.array.zapp_action_sheet) { _, which -> actionSheetViewModel?.actionFlow?.tryEmit(ACTION_SHEET[which]) }
                .show()
        }
    }

    fun onHandleActionSheetAction(action: IActionSheetAction) {
        // With no shown app the pick is ignored.
        val appId = shownAppId() ?: return
        when (action) {
            IActionSheetAction.Refresh -> runWithZapp(FreshZappAction(appId))
            IActionSheetAction.CloseApp -> closeZapp(appId)
        }
    }

    fun onZappPageStateChanged(pageState: ZappPageState) {
        // Only LOADING keeps the timer; LOADED or ERROR cancels it, so the loading text can't
        // overwrite them later.
        if (pageState != ZappPageState.LOADING) handler.removeCallbacks(pendingTask)
        val text = when (pageState) {
            ZappPageState.LOADING -> R.string.zapp_state_loading
            ZappPageState.LOADED -> R.string.zapp_state_loaded
            ZappPageState.ERROR -> R.string.zapp_state_error
        }
        hostFragment.view?.findViewById<TextView>(R.id.zappState)?.setText(text)
    }

    companion object {
        const val ARG_APP_ID = "appId"
        const val ARG_HOME_URL = "homeUrl"
        const val ARG_HTTPS_HEADERS = "httpsHeaders"
        private const val LOADING_DELAY_MS = 500L

        /** In the order of R.array.zapp_action_sheet. */
        private val ACTION_SHEET = listOf(IActionSheetAction.Refresh, IActionSheetAction.CloseApp)

        /**
         * Lets code outside the class read the private action sheet view model, which is null
         * before onViewCreated.
         */
        fun getActionSheetViewModel(component: ZappAppComponent): ZappActionSheetViewModel? = component.actionSheetViewModel
    }
}

/** Runs [action] on the engine this UI view model holds, then shows the app its container holds now. */
internal fun ZappUIViewModel?.runWithZapp(view: View?, action: (ZappAppLogic, ZappAppManager) -> Unit) {
    this?.run { action(zappAppLogic, zappAppManager) }
    // When a view exists this runs whether or not the action ran, so the page text shows what the
    // container holds afterwards.
    view?.showZappPage(this?.zappAppManager?.containerLayout)
}

/** Shows the page that the zapp engine's container shows: the app in the title, its page's URL below. */
internal fun View.showZappPage(app: us.zoom.proguard.ZappAppInstance?) {
    // A null app clears both texts.
    findViewById<TextView>(R.id.zappTitle)?.text = app?.appId
    findViewById<TextView>(R.id.zappPage)?.text = app?.url
}
