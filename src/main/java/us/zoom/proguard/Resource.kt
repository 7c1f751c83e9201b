/*
 * Wraps a result in a status. Data may come with an error or a loading state, and the message is
 * set only on error.
 */
package us.zoom.proguard

import com.belrozo.videobox.repository.other.Status

/** A request's state, with its data, or its error message. */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, data: T?): Resource<T> = Resource(Status.ERROR, data, message)

        fun <T> loading(data: T?): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
