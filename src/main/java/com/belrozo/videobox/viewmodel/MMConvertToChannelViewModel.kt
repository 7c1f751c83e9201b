/*
 * Drives one group-to-channel conversion. setGroupJid fixes the group and loads its name;
 * convertToChannel sends the request and reports loading, then success or error, as one-shot
 * events. setGroupJid must come first, since without a jid convertToChannel does nothing.
 */
package com.belrozo.videobox.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import us.zoom.proguard.Event
import us.zoom.proguard.Resource
import us.zoom.proguard.ZmInstanceHolder

/**
 * Converts one group chat to a channel: its name for the warning and the topic, and the conversion's progress; an
 * error's message is the server's error code (none when the request is refused).
 */
class MMConvertToChannelViewModel : ViewModel() {
    /**
     * Read once, when the model is created, from the shared instance holder.
     */
    private val zoomMessenger = ZmInstanceHolder.getMessengerInstance().zoomMessenger
    private var groupJid: String? = null

    /** The group's name: both the warning's subject and the current topic. */
    private val groupName = MutableLiveData<String>()
    private val convertStatus = MutableLiveData<Event<Resource<String>>>()

    fun setGroupJid(groupJid: String) {
        this.groupJid = groupJid
        // The jid is kept even when the session is unknown; the name LiveData is then left as it
        // was.
        val name = zoomMessenger.getSessionById(groupJid)?.name ?: return
        groupName.value = name
    }

    fun getWarningMessage(): LiveData<String> = groupName

    fun getChatTopic(): LiveData<String> = groupName

    fun getConvertStatus(): LiveData<Event<Resource<String>>> = convertStatus

    fun convertToChannel(topic: String) {
        val jid = groupJid ?: return
        convertStatus.value = Event(Resource.loading(null))
        // postValue works from any thread the callback arrives on. Result 0 is success with the
        // jid; any other code becomes an error whose message is that code, e.g. 5 gives "5".
        val sent = zoomMessenger.convertGroupToChannel(jid, topic) { result ->
            convertStatus.postValue(
                Event(if (result == 0) Resource.success(jid) else Resource.error(result.toString(), jid))
            )
        }
        // A refused send replaces the loading event with an error that has no message.
        if (!sent) convertStatus.value = Event(Resource.error(null, jid))
    }
}
