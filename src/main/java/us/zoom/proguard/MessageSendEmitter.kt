/*
 * Emitting passes the buzz and the last stored request to the sender and returns the sender's
 * answer; only updateRequest can replace the request.
 */
package us.zoom.proguard

/** Holds a send's request as the steps shape it, and hands it to the sender when a step emits it. */
class MessageSendEmitter(
    request: SendMessageRequest,
    private val sender: (SchedulableBuzz, SendMessageRequest) -> Boolean,
) {
    var request: SendMessageRequest = request
        private set

    fun updateRequest(request: SendMessageRequest) {
        this.request = request
    }

    fun emit(buzz: SchedulableBuzz): Boolean = sender(buzz, request)
}
