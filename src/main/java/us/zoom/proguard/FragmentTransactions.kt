/*
 * Skips the transaction when the fragment is not added or its child manager has saved state, since
 * committing then would throw IllegalStateException.
 */
package us.zoom.proguard

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

/** Runs [block] in a transaction of this fragment's child fragments, unless their state is already saved. */
fun Fragment.startSafeTransaction(block: FragmentTransaction.() -> Unit) {
    if (!isAdded || childFragmentManager.isStateSaved) {
        return
    }
    childFragmentManager.beginTransaction().apply(block).commit()
}
