package us.zoom.component.blbase.blcore.utils

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

import us.zoom.component.blbase.blcore.messenger.IZmBusinessLineThreadMode
import us.zoom.proguard.Logger2

/**
 * Wraps a piece of code with the specified thread mode.
 *
 * This function allows for executing a block of code in a specific thread context.
 * If the maximum execution time (300 ms) is exceeded, the coroutine for `block` is cancelled,
 * but it has potentially already finished its execution.
 *
 * @param T The type of output from the code block.
 * @param threadMode required thread mode, see [IZmBusinessLineThreadMode]
 * @param block The code block to execute, of which the result will be returned by the current function and the return type is [T].
 * @return The result of `block`'s execution, or `null` upon timeout.
 */
fun <T> runInThreadModeBlocked(threadMode: Int, block: () -> T): T? {
    // Unspecified, and Main called on the main thread (which runBlocking below would block), run
    // the block inline on the caller's thread, with no dispatcher switch and no 300 ms limit.
    if (threadMode == IZmBusinessLineThreadMode.Unspecified.ordinal ||
        threadMode == IZmBusinessLineThreadMode.Main.ordinal && Looper.myLooper() == Looper.getMainLooper()
    ) {
        return block()
    }
    // Any mode other than Unspecified and Main runs on Dispatchers.Default.
    val dispatcher =
        if (threadMode == IZmBusinessLineThreadMode.Main.ordinal) Dispatchers.Main else Dispatchers.Default
    // Each call creates a fresh scope not bound to any lifecycle, so nothing but the timeout below
    // cancels this work.
    val asyncCall = CoroutineScope(dispatcher).async { block() }
    return runBlocking {
        try {
            // An exception thrown by the block is rethrown here by await; only a timeout is turned
            // into null.
            withTimeout(300) { asyncCall.await() }
        } catch (e: TimeoutCancellationException) {
            Logger2.error("runInThreadModeBlocked", "Waiting timeout, maxExecTime=300ms")
            asyncCall.cancel()
            null
        }
    }
}

/**
 * Wraps a piece of code with the specified `threadMode`.
 */
fun <T> runInThreadModeNonBlocked(threadMode: Int, block: () -> T?) {
    // Returns immediately in the dispatched case, and the block's result is always discarded.
    if (threadMode == IZmBusinessLineThreadMode.Unspecified.ordinal) {
        block()
    } else {
        val dispatcher =
            if (threadMode == IZmBusinessLineThreadMode.Main.ordinal) Dispatchers.Main else Dispatchers.Default
        CoroutineScope(dispatcher).launch { block() }
    }
}
