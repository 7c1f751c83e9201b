/*
 * Wraps a value so that getContentIfNotHandled yields it to the first caller only and null
 * afterwards.
 */
package us.zoom.proguard

/**
 * A LiveData value that is handled once: a new observer does not handle it again.
 */
open class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) {
            return null
        }
        hasBeenHandled = true
        return content
    }
}
