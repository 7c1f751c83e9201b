/*
 * Each chain object stands for one position in a shared list of steps. The emitter, buzz and
 * outcome listeners pass unchanged to each next position.
 */
package us.zoom.proguard

/**
 * Runs a send through its steps in order. Each step reads its request from the send's emitter, so the chain puts the
 * request that it is handed there before the next step runs. Past the last step the send is done (result code 0).
 */
class MessageSendChain(
    private val emitter: MessageSendEmitter,
    private val interceptors: List<SendMessageInterceptor>,
    override val buzz: SchedulableBuzz,
    private val resultListener: (Boolean) -> Unit,
    private val errorListener: (Int, Throwable) -> Unit,
    private val index: Int = 0,
) : SendMessageInterceptor.Chain {

    override fun onResult(success: Boolean) = resultListener(success)

    override fun onError(code: Int, error: Throwable) = errorListener(code, error)

    override fun proceed(request: SendMessageRequest): SendMessageResult {
        // The request is stored before the end check, so the last step's request also reaches the
        // emitter.
        emitter.updateRequest(request)
        if (index >= interceptors.size) {
            return SendMessageResult(request.sessionId, messageId = request.messageId)
        }
        // With two steps, proceed at index 0 runs step 0 with a chain at 1. That chain runs step 1
        // with a chain at 2, which ends the send.
        val next = MessageSendChain(emitter, interceptors, buzz, resultListener, errorListener, index + 1)
        return interceptors[index].intercept(next)
    }
}
