/*
 * Lifecycle state machine for a page controller, moving through Prepared, Loaded, Activated,
 * Deactivated, Unloaded and Cleared. Each public call runs every hook still missing on the way to
 * its target, so hooks fire in order, and a call whose target is already reached does nothing.
 * Deactivation cancels the coroutines in mainScope and unloads at once. A clear requested while
 * activated waits until deactivation.
 */
package us.zoom.component.clientbase.uicore.compose

import android.content.Context
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import us.zoom.proguard.Logger2

abstract class ZmAbsComposePageController {

    abstract val context: Context

    protected val mainScope = MainScope()

    protected val clearScope = MainScope()

    private var state = State.Unprepared

    // Set when a clear is requested while activated; the clear runs after deactivation.
    private var clearPending = false

    private fun ensurePrepared() {
        // Cleared counts as unprepared, so a cleared controller can be loaded again, running
        // onPrepare anew.
        if (state === State.Unprepared || state === State.Cleared) {
            onPrepare()
            state = State.Prepared
        }
    }

    private fun ensureLoaded() {
        ensurePrepared()
        if (state === State.Prepared || state === State.Unloaded) {
            onLoad()
            state = State.Loaded
        }
    }

    private fun ensureActivated() {
        ensurePrepared()
        ensureLoaded()
        if (state === State.Loaded) {
            onActivate()
            state = State.Activated
        }
    }

    private fun ensureDeactivated() {
        // For example, load() alone reaches Loaded; deactivate() then runs onDeactivate and
        // onUnload, ending at Unloaded.
        if (state === State.Loaded || state === State.Activated) {
            onDeactivate()
            // Coroutines in mainScope end with deactivation, while those in clearScope live until
            // clear.
            mainScope.coroutineContext.cancelChildren()
            state = State.Deactivated
            ensureUnloaded()
            if (clearPending) {
                ensureCleared()
                clearPending = false
            }
        }
    }

    private fun ensureUnloaded() {
        if (state === State.Loaded || state === State.Deactivated) {
            onUnload()
            state = State.Unloaded
        }
    }

    private fun ensureCleared() {
        ensureUnloaded()
        if (state === State.Unloaded) {
            onClear()
            clearScope.coroutineContext.cancelChildren()
            state = State.Cleared
        }
    }

    fun load() {
        ensureLoaded()
    }

    fun activate() {
        ensureActivated()
    }

    fun deactivate() {
        ensureDeactivated()
    }

    fun clear() {
        // From Activated, ensureCleared would do nothing because ensureUnloaded skips that state,
        // so the request is remembered instead; in any other state it unloads if needed and clears
        // now.
        if (state === State.Activated) {
            clearPending = true
        } else {
            ensureCleared()
        }
    }

    protected open fun onPrepare() {
        log("onPrepare")
    }

    protected open fun onLoad() {
        log("onLoad")
    }

    protected open fun onActivate() {
        log("onActivate")
    }

    protected open fun onDeactivate() {
        log("onDeactivate")
    }

    protected open fun onUnload() {
        log("onUnload")
    }

    protected open fun onClear() {
        log("onClear")
    }

    private fun log(message: String) {
        Logger2.info(TAG, "(${this.javaClass.simpleName})->$message")
    }

    private enum class State {
        Unprepared, Prepared, Loaded, Activated, Deactivated, Unloaded, Cleared
    }

    companion object {

        private const val TAG = "ZmAbsComposePageController"

    }
}
