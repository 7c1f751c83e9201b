/*
 * Adapts a plain function to a LiveData Observer, passing each changed value through unchanged.
 */
package us.zoom.zapp.fragment

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {

  override fun onChanged(value: Any?) {
    function.invoke(value)
  }

  // Observers wrapping the same function are equal
  override fun equals(other: Any?): Boolean =
    other is FunctionObserver && function == other.function

  /**
   * Kept consistent with equals: equal observers wrap the same function, so they share its hash
   * code.
   */
  override fun hashCode(): Int = function.hashCode()
}
