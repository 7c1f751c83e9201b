/*
 * Declares one send step and the chain it receives. Through the chain a step reaches the send's
 * buzz and outcome listeners, and it moves on by calling the chain's proceed.
 */
package us.zoom.proguard

/**
 * One step of a message send. It works on the request that its emitter holds, and hands the request on to the next
 * step through the chain.
 */
interface SendMessageInterceptor {
    fun intercept(chain: Chain): SendMessageResult

    fun proceed(chain: Chain, newRequest: SendMessageRequest): SendMessageResult

    /** The rest of a send, as one step sees it: the send's buzz, where its outcome goes, and the next step. */
    interface Chain {
        val buzz: SchedulableBuzz

        fun onResult(success: Boolean)

        fun onError(code: Int, error: Throwable)

        fun proceed(request: SendMessageRequest): SendMessageResult
    }
}
