/*
 * Base for a Compose page that owns a lifecycle controller and sits in a tree of pages. MainPage
 * drives the controller: a page composed with LocalIsPreloadPage set to true only loads it, while
 * a shown page activates it on entering composition and deactivates it on leaving. Window size and
 * fold mode updates are stored in observable state and pushed down to each child page. Activity
 * and permission results are passed up to the parent page. dispatchClear clears the children
 * before the page's own controller.
 */
package us.zoom.component.clientbase.uicore.compose

import android.content.Intent
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LifecycleDestroyedException
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.launch
import us.zoom.component.clientbase.uicore.ScreenFoldMode
import us.zoom.proguard.ComposePageHost
import us.zoom.proguard.Logger2

abstract class ZmAbsComposePage(
    private val controller: ZmAbsComposePageController,
    private val host: ComposePageHost,
    private val previousPage: ZmAbsComposePage?,
) {

    private var parentPage: ZmAbsComposePage? = null

    private var childPages: Map<String, ZmAbsComposePage>? = null

    protected var parentPageAccessor: ZmAbsComposePage?
        get() = parentPage
        set(value) {
            parentPage = value
        }

    val foldModeState = mutableStateOf<ScreenFoldMode?>(null)

    val windowSizeClassState = mutableStateOf<WindowSizeClass?>(null)

    init {
        // A new page starts with the fold mode and size class of the page it follows, so it has
        // them before the next dispatch arrives; both stay null when there is no previous page.
        foldModeState.value = previousPage?.foldModeState?.value
        windowSizeClassState.value = previousPage?.windowSizeClassState?.value
    }

    @Composable
    open fun MainPage() {
        // Keyed on true, each effect runs once per entry into composition; a preload page loads
        // but never activates, so nothing deactivates it when it leaves.
        if (LocalIsPreloadPage.current) {
            LaunchedEffect(true) {
                controller.load()
            }
        } else {
            DisposableEffect(true) {
                controller.activate()
                onAddToScreen()
                // Removal runs before deactivation, the reverse of the activate-then-add order
                // above.
                onDispose {
                    onRemoveFromScreen()
                    controller.deactivate()
                }
            }
        }
    }

    fun dispatchClear() {
        // Children clear first; a controller that is still activated only marks its clear as
        // pending.
        childPages?.forEach { it.value.dispatchClear() }
        controller.clear()
    }

    open fun dispatchWindowSizeChanged(windowSizeClass: WindowSizeClass) {
        log("onWindowSizeChanged, with=${windowSizeClass.widthSizeClass}, height=${windowSizeClass.heightSizeClass}")
        this.windowSizeClassState.value = windowSizeClass
        childPages?.forEach { it.value.dispatchWindowSizeChanged(windowSizeClass) }
    }

    open fun dispatchScreenFoldModeChanged(screenFoldMode: ScreenFoldMode) {
        log("onScreenFoldModeChanged, mode=$screenFoldMode")
        this.foldModeState.value = screenFoldMode
        childPages?.forEach { it.value.dispatchScreenFoldModeChanged(screenFoldMode) }
    }

    open fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log("onActivityResult, requestCode=$requestCode, resultCode=$resultCode")
        // Results travel up the parent chain, each page logging once, until a page with no parent
        // is reached.
        parentPage?.dispatchActivityResult(requestCode, resultCode, data)
    }

    open fun dispatchRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        log("onRequestPermissionsResult, requestCode=$requestCode")
        parentPage?.dispatchRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    protected fun getChildPages(): Map<String, ZmAbsComposePage>? = childPages

    protected fun setChildPages(childPages: Map<String, ZmAbsComposePage>?) {
        this.childPages = childPages
    }

    protected fun runWhenStarted(block: () -> Unit) {
        host.attachedActivity.run {
            // withStarted suspends until the activity is at least STARTED and then runs the block;
            // if the activity is already started, the block runs at once.
            lifecycleScope.launch {
                try {
                    lifecycle.withStarted { block() }
                } catch (e: LifecycleDestroyedException) {
                    // The lifecycle was destroyed before reaching STARTED; the block is skipped.
                }
            }
        }
    }

    protected open fun onAddToScreen() {
        log("onAddToScreen")
    }

    protected open fun onRemoveFromScreen() {
        log("onRemoveFromScreen")
    }

    private fun log(message: String) {
        Logger2.info(TAG, "(${this.javaClass.simpleName})->$message")
    }

    companion object {

        private const val TAG = "ZmAbsComposePage"

        val LocalIsPreloadPage: ProvidableCompositionLocal<Boolean> = compositionLocalOf { false }

    }
}
