/*
 * Builds a contact summary from a ZoomBuddy: its jid, its room and external flags, and its phone
 * number, which is wrapped so that callers only ask whether a call is possible.
 */
package com.belrozo.videobox.model

import android.text.TextUtils
import com.belrozo.videobox.ptapp.mm.ZoomBuddy
import us.zoom.proguard.Messenger

/**
 * What the messenger screens need to know of a contact.
 */
class ZmBuddyMetaInfo(
    val jid: String,
    val isZoomRoomContact: Boolean,
    val isExternalUser: Boolean,
    val buddyExtendInfo: ZmBuddyExtendInfo
) {
    companion object {
        @JvmStatic
        fun fromZoomBuddy(buddy: ZoomBuddy, inst: Messenger): ZmBuddyMetaInfo? {
            return ZmBuddyMetaInfo(buddy.jid, buddy.isZoomRoom, buddy.isExternalUser, ZmBuddyExtendInfo(buddy.phoneNumber))
        }
    }
}

/**
 * A contact's phone facts.
 */
class ZmBuddyExtendInfo(private val phoneNumber: String?) {
    /**
     * Uses TextUtils.isEmpty, so null and "" give false, while any other string, even " ", gives
     * true.
     */
    fun canMakePhoneCall(): Boolean = !TextUtils.isEmpty(phoneNumber)
}
