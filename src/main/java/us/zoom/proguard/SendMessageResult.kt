package us.zoom.proguard

/** What a send step answers: 0 done, 2 pending (the outcome comes later through the chain), else an error code. */
data class SendMessageResult(val sessionId: String?, val resultCode: Int = 0, val messageId: String? = null)
