// Stand-in for the native conference engine's instances (users, their share status, share subscriptions, meeting settings): keeps what a run gives it.
package com.belrozo.videobox.conference.multiinst.video

import us.zoom.proguard.ShareUIListenerRegistry
import java.util.TreeMap

object ZmVideoMultiInstHelper {
    private val confInsts = TreeMap<Int, ConfInst>()

    /** The meeting's multitasking setting. */
    @JvmStatic
    var isMultitaskEnabled = false

    @JvmStatic
    fun getConfInst(instId: Int): ConfInst = confInsts.getOrPut(instId) { ConfInst(instId) }

    @JvmStatic
    fun getConfInsts(): MutableMap<Int, ConfInst> = confInsts
}

class ConfInst(val instId: Int) {
    private val users = LinkedHashMap<Long, ConfUser>()
    private val subscribedShares = LinkedHashSet<Long>()

    fun addUser(user: ConfUser) {
        users[user.userId] = user
    }

    fun getUserById(userId: Long): ConfUser? = users[userId]

    fun getUsers(): List<ConfUser> = users.values.toList()

    fun subscribeShare(userId: Long) {
        subscribedShares.add(userId)
    }

    fun unsubscribeShare(userId: Long) {
        subscribedShares.remove(userId)
    }

    fun getSubscribedShares(): Set<Long> = subscribedShares.toSet()

    /** The engine starts to receive a user's share content and calls the share UI back. */
    fun startReceivingShare(userId: Long) {
        users[userId]?.shareStatusObj?.isReceiving = true
        ShareUIListenerRegistry.getInstance().OnStartReceivingShareContent(instId, userId)
    }
}

class ConfUser(val userId: Long, var screenName: String?) {
    var shareStatusObj: ShareStatus? = null
}

class ShareStatus(var isSending: Boolean, var isReceiving: Boolean, var isPresentMode: Boolean)
