// Stand-in for the meeting process's service (the native meeting engine): it answers binding with its binder and keeps the commands a run sends it.
package us.zoom.component.businessline.meeting

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import us.zoom.proguard.IMeetingService

open class ZmMeetingService : Service() {
    private val binder = object : IMeetingService.Stub() {}

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        @Suppress("DEPRECATION")
        val args = intent?.getParcelableExtra<Bundle>(ZmMeetingCtrl.ARGS_EXTRA)
        args?.let { commands.add(it.getInt(ZmMeetingCtrl.commandType)) }
        return START_NOT_STICKY
    }

    companion object {
        /** The commands the meeting services got, in order. */
        @JvmStatic
        val commands = mutableListOf<Int>()
    }
}

/** The same service, run in the app's own process. */
class ZmSingleProcessMeetingService : ZmMeetingService()
