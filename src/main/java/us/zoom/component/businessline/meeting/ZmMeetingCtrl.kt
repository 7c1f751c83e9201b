/*
 * Starts, tracks and ends the meeting business line, either in a separate process or in the
 * current one, as utils.isInNewProcess decides on each call. A launch tears down any earlier
 * service, binding and stored keys, starts and then binds the meeting service with the argument
 * bundle, and returns either the polled pid of the meeting process or a counter-based request id.
 * The binding callbacks register or unregister the binder with blMessenger and notify listeners.
 * meetingState holds the command line and pids, and is replaced with a fresh instance after every
 * end, termination or disconnect.
 */
package us.zoom.component.businessline.meeting

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.os.Process

import androidx.core.os.bundleOf

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope

import us.zoom.component.blbase.blcore.IZmBusinessLine
import us.zoom.component.blbase.blcore.ipc.platform.PT2MeetingIPCPort
import us.zoom.libtools.utils.ZmOsUtils
import us.zoom.proguard.BLConnectionListener
import us.zoom.proguard.BLCtrlManager
import us.zoom.proguard.BLHelper
import us.zoom.proguard.BLMessenger
import us.zoom.proguard.BLUtils
import us.zoom.proguard.IMeetingCtrl
import us.zoom.proguard.IMeetingService
import us.zoom.proguard.Logger2
import us.zoom.proguard.MeetingState
import us.zoom.proguard.ProcessUtils
import us.zoom.uicommon.activity.ZMBLLaunchingActivity

/**
 * serviceConnection, meetingService, meetingState and listeners are plain fields that these
 * methods read and write without locking.
 */
class ZmMeetingCtrl(
    private val appCtx: Context,
    private val mainScope: CoroutineScope,
    private val blHelper: BLHelper,
    private val blMessenger: BLMessenger,
    private val utils: BLUtils
) : IMeetingCtrl {

    /**
     * The string keys name values stored through utils.putValue and extras in the service bundles,
     * and the command codes travel under commandType.
     */
    companion object {
        private const val TAG = "ZmMeetingCtrl"

        /**
         * Key of the meeting process ID.
         */
        const val meeting_process_id = "meeting_process_id"

        /**
         * Key marking the meeting process as ready.
         */
        const val meeting_ready = "meeting_ready"

        /**
         * Key marking the meeting process as legal.
         */
        const val meeting_legal = "meeting_legal"

        /**
         * The args extra name that been attached to {@link Intent}.
         */
        const val ARGS_EXTRA = "ARGS_EXTRA"

        /**
         * Command argument keys
         */
        const val commandType = "commandType"
        const val commandRequestId = "commandRequestId"

        /**
         * launchMeeting fills these with this process's pid and the caller's service name.
         */
        const val ARG_PT_PROCESS_ID = "ARG_PT_PROCESS_ID"
        const val ARG_PT_SERVICE_NAME = "ARG_PT_SERVICE_NAME"

        const val ARG_COMMAND_LINE = "ARG_COMMAND_LINE"

        /**
         * extra parameters
         */
        const val ARG_ZPP_INFO = "ARG_ZPP_INFO"
        const val ARG_CAMERA_CAPACITY = "ARG_CAMERA_CAPACITY"
        const val ARG_USE_NEW_TOOLBAR_MULTITASKING = "ARG_USE_NEW_TOOLBAR_MULTITASKING"

        /**
         * Source of the ids returned when the meeting runs in the current process.
         */
        private val requestIdCounter = AtomicInteger(1)

        /**
         * The command of start meeting.
         */
        val commandStart = 1

        /**
         * The command of end meeting.
         */
        val commandEnd = 2

        /**
         * The command of pause meeting.
         */
        val commandPause = 3

        /**
         * The command of resume meeting.
         */
        val commandResume = 4

        /**
         * The command of stop meeting.
         */
        val commandStop = 5

        /**
         * The command of switch meeting.
         */
        val commandSwitch = 6
        /**
         * Of all these codes, this class itself sends only commandStart (from launchMeeting) and
         * commandEnd (from doRequestEndMeeting).
         */
        val commandQuery = 7
        val commandSetup = 8
        val commandRelease = 9
        val commandFinish = 10
        private var extraCommand = 11

    }

    /**
     * Replaced rather than cleared, so after a reset getPtPid, getMeetingPid and
     * isMeetingTaskOpened return whatever a new MeetingState starts with.
     */
    private var meetingState: MeetingState = MeetingState()
    /**
     * A set, so adding the same listener twice keeps one entry; addListener and removeListener
     * report whether the set changed.
     */
    private val listeners = mutableSetOf<BLConnectionListener>()

    /**
     * Blocks the caller for up to about 4.2 s when the meeting runs in its own process. It returns
     * the OS pid of that process, -1 if the process never appeared, or a request id when the
     * meeting runs in this process.
     */
    private fun doLaunchMeeting(
        commandLine: String,
        commandArgs: Bundle
    ): Int {
        Logger2.info(TAG, "doLaunchMeeting called, commandLine=$commandLine")
        PT2MeetingIPCPort.getInstance().clearAllCachedMessages()
        var resultPid = 0

        val newProcess = utils.isInNewProcess(IZmBusinessLine.Meeting.ordinal)
        val meetingServiceName = getMeetingServiceName(newProcess)

        // clear service
        unbindMeetingService()
        stopMeetingService(meetingServiceName)
        serviceConnection = null
        setMeetingService(null)
        // The process id and ready flag are dropped so that no value from an earlier meeting
        // survives this launch.
        utils.removeValue(appCtx, meeting_process_id)
        utils.removeValue(appCtx, meeting_ready)
        utils.putValue(appCtx, meeting_legal, meeting_legal)

        // start new service
        startMeetingService(commandArgs, meetingServiceName)
        // Binding comes after the start because the bind flags lack BIND_AUTO_CREATE, so the
        // binding attaches to the service that was just started rather than creating one.
        bindMeetingService(commandArgs, meetingServiceName)

        // The -1 start value makes the loop run at least once. With a 200 ms step and the check
        // waitingTime <= 4000, it sleeps at most 21 times (0, 200, …, 4000 → 4200 ms).
        if (newProcess) {
            // wait for starting
            resultPid = -1
            val waitingStep = 200L
            var waitingTime = 0L
            while (resultPid <= 0 && waitingTime <= 4000) {
                Thread.sleep(waitingStep)
                waitingTime += waitingStep
                resultPid = ProcessUtils.getPidByProcessName(
                    appCtx,
                    "${appCtx.packageName}:${IZmBusinessLine.Meeting.getProcessExtName()}"
                )
            }
            // Only a found pid marks the meeting as running and is stored. On timeout the -1 is
            // returned and meetingState records -1.
            if (resultPid > 0) {
                blHelper.setMeetingRunning(true)
                utils.putValue(appCtx, meeting_process_id, "$resultPid")
                Logger2.info(TAG, "doLaunchMeeting new process end, waiting time is $waitingTime ms")
            } else {
                Logger2.error(TAG, "doLaunchMeeting new process end, waiting timeout")
            }
        } else {
            // An id from nextRequestId rather than an OS pid, yet it is stored under
            // meeting_process_id just like a real pid.
            resultPid = nextRequestId()
            blHelper.setMeetingRunning(true)
            utils.putValue(appCtx, meeting_process_id, "$resultPid")
            Logger2.info(TAG, "doLaunchMeeting current process end")
        }
        Logger2.info(TAG, "doLaunchMeeting end, meetingPid=$resultPid")
        return resultPid
    }

    /**
     * Set by bindMeetingService and nulled by every teardown path after it unbinds.
     */
    private var serviceConnection: ServiceConnection? = null

    /**
     * Runs when the bound service's connection drops. It does the same teardown as an end request
     * from outside the meeting process, and additionally resets meetingState, because no caller
     * does that on this path.
     */
    private fun onMeetingServiceDisconnected(
        name: ComponentName
    ) {
        Logger2.info(TAG, "onMeetingServiceDisconnected called, name=$name")
        unbindMeetingService()
        setMeetingService(null)
        serviceConnection = null
        utils.removeValue(appCtx, meeting_process_id)
        utils.removeValue(appCtx, meeting_ready)
        notifyListeners(false)
        blHelper.setMeetingRunning(false)
        meetingState = MeetingState()
    }

    private var meetingService: IMeetingService? = null

    /**
     * setMeetingService registers the binder with blMessenger before the buffered IPC messages are
     * flushed, and listeners hear of the connection last.
     */
    private fun onMeetingServiceConnected(
        name: ComponentName,
        binder: IBinder
    ) {
        Logger2.info(TAG, "onMeetingServiceConnected called, name=$name")
        setMeetingService(IMeetingService.Stub.asInterface(binder))
        PT2MeetingIPCPort.getInstance().flushAllBufferedMessage()
        notifyListeners(true)
    }

    /**
     * Failures are logged and swallowed, so a failed bind is only visible as a connection callback
     * that never arrives.
     */
    private fun bindMeetingService(
        commandArgs: Bundle,
        meetingServiceName: String
    ) {
        Logger2.info(TAG, "bindMeetingService called, serviceName=$meetingServiceName")
        try {
            val intent = Intent().apply {
                setClassName(appCtx.packageName, meetingServiceName)
                putExtra(ARGS_EXTRA, commandArgs)
            }
            serviceConnection = object : ServiceConnection {
                override fun onServiceConnected(
                    name: ComponentName,
                    binder: IBinder
                ) {
                    onMeetingServiceConnected(name, binder)
                }

                override fun onServiceDisconnected(
                    name: ComponentName
                ) {
                    onMeetingServiceDisconnected(name)
                }
            }
            // BIND_ALLOW_ACTIVITY_STARTS is added only on Android 14 and later, where it allows
            // activity starts from the bound service's app while the binding holds.
            var flags = Context.BIND_IMPORTANT
            if (ZmOsUtils.isAtLeastU()) {
                flags = flags or Context.BIND_ALLOW_ACTIVITY_STARTS
            }
            appCtx.bindService(intent, serviceConnection!!, flags)
        } catch (e: Exception) {
            Logger2.info(TAG, "bindMeetingService called, bindService failed")
        }
    }

    private fun stopMeetingService(meetingServiceName: String) {
        Logger2.info(TAG, "stopMeetingService called, serviceName=$meetingServiceName")
        try {
            val intent = Intent()
            intent.setClassName(appCtx.packageName, meetingServiceName)
            appCtx.stopService(intent)
        } catch (e: Exception) {
            Logger2.info(TAG, "stopMeetingService called, stopService failed")
        }
    }

    /**
     * All writes to meetingService go through here, so the field and the blMessenger registration
     * for the meeting line always change together.
     */
    private fun setMeetingService(meetingService: IMeetingService?) {
        val blId = IZmBusinessLine.Meeting.ordinal
        if (meetingService != null) {
            blMessenger.registerService(appCtx, blId, meetingService)
        } else {
            blMessenger.unregisterService(appCtx, blId)
        }
        this.meetingService = meetingService
    }

    /**
     * Delivers the command by starting the service with a bundle that carries only commandType.
     * Nothing is sent unless the meeting task is open or the caller is the meeting process.
     */
    private fun sendCommandToMeetingService(
        calledInMeetingProcess: Boolean,
        command: Int,
        meetingServiceName: String
    ) {
        Logger2.info(
            TAG,
            "sendCommandToMeetingService called, calledInMeeting=$calledInMeetingProcess, command=$command, serviceName=$meetingServiceName"
        )
        if (isMeetingTaskOpened() || calledInMeetingProcess) {
            startMeetingService(bundleOf(commandType to command), meetingServiceName)
        }
    }

    /**
     * Always returns true. When called inside the meeting process it only sends commandEnd;
     * otherwise it also unbinds, stops the service, clears the stored keys and notifies listeners.
     * meetingState is reset by the callers, not here.
     */
    private fun doRequestEndMeeting(
        calledInMeetingProcess: Boolean,
        newProcess: Boolean
    ): Boolean {
        Logger2.info(
            TAG,
            "doRequestEndMeeting called, calledInMeeting=$calledInMeetingProcess, newProcess=$newProcess"
        )
        val meetingServiceName = getMeetingServiceName(newProcess)
        sendCommandToMeetingService(calledInMeetingProcess, commandEnd, meetingServiceName)
        if (!calledInMeetingProcess) {
            unbindMeetingService()
            stopMeetingService(meetingServiceName)
            setMeetingService(null)
            serviceConnection = null
            utils.removeValue(appCtx, meeting_process_id)
            utils.removeValue(appCtx, meeting_ready)
            notifyListeners(false)
            blHelper.setMeetingRunning(false)
        }
        return true
    }

    /**
     * 获取会议服务
     *
     * @param newProcess 是否是独立会议进程
     * @return 会议服务名称
     */
    private fun getMeetingServiceName(newProcess: Boolean): String {
        // The separate-process and in-process modes use different service classes, so each start,
        // stop and bind must be given the name that matches the current mode.
        return if (newProcess) {
            ZmMeetingService::class.java.name
        } else {
            ZmSingleProcessMeetingService::class.java.name
        }
    }

    /**
     * On Android 8 and later the service is started as a foreground service, which requires it to
     * call startForeground soon after it starts.
     */
    private fun startMeetingService(commandArgs: Bundle, meetingServiceName: String) {
        Logger2.info(TAG, "startMeetingService called, serviceName=$meetingServiceName")
        try {
            val intent = Intent().apply {
                setClassName(appCtx.packageName, meetingServiceName)
                putExtra(ARGS_EXTRA, commandArgs)
            }
            if (ZmOsUtils.isAtLeastO()) {
                appCtx.startForegroundService(intent)
            } else {
                appCtx.startService(intent)
            }
        } catch (e: Exception) {
            Logger2.info(TAG, "startMeetingService called, startService failed")
        }
    }

    /**
     * The pid is only logged; the end request is handled as though it came from outside the
     * meeting process.
     */
    private fun terminateMeetingInCurrentProcess(pid: Int): Boolean {
        Logger2.info(TAG, "terminateMeetingInCurrentProcess called, pid=$pid")
        return doRequestEndMeeting(false, false)
    }

    private fun notifyListeners(connected: Boolean) {
        // Iterates over a copy, so a listener can add or remove listeners inside its callback.
        listeners.toSet().forEach {
            val blId = IZmBusinessLine.Meeting.ordinal
            if (connected) {
                it.onConnected(blId)
            } else {
                it.onDisconnected(blId)
            }
        }
    }

    private fun terminateMeetingInNewProcess(pid: Int): Boolean {
        Logger2.info(TAG, "terminateMeetingInNewProcess called, pid=$pid")
        // Refuses from within the meeting process, returning false without touching the service.
        // terminateMeeting still resets meetingState in that case.
        if (pid == Process.myPid()) {
            Logger2.error(TAG, "terminateMeeting failed, can't call inside meeting process")
            return false
        }
        doRequestEndMeeting(false, true)
        // A launch that timed out has no pid (-1), and killProcess(-1) would kill every process
        // of this app.
        if (pid <= 0) {
            return true
        }
        Process.killProcess(pid)
        val processName =
            "${appCtx.packageName}:${IZmBusinessLine.Meeting.getProcessExtName()}"

        // waiting process killed, as long as the launch waits for it to start (a process that
        // stays or comes back is not waited for beyond that), and not past an interrupt
        var waitingTime = 0L
        // With a 20 ms step, the wait for the process to disappear lasts at most about 4020 ms.
        while (ProcessUtils.getPidByProcessName(appCtx, processName) > 0 && waitingTime <= 4000) {
            try {
                Thread.sleep(20)
                waitingTime += 20
            } catch (ignore: InterruptedException) {
                Thread.currentThread().interrupt()
                break
            }
        }
        return true
    }

    /**
     * A compare-and-set loop hands out ids from 1 to 0xFFFFFF, so an id is never 0 or negative.
     * For example, when the counter holds 0xFFFFFF, that value is returned and 1 is stored.
     */
    private fun nextRequestId(): Int {
        var current: Int
        var next: Int
        do {
            current = requestIdCounter.get()
            next = current + 1
            if (next > 0xFFFFFF) {
                next = 1
            }
        } while (!requestIdCounter.compareAndSet(current, next))
        return current
    }

    private fun unbindMeetingService() {
        Logger2.info(TAG, "unbindMeetingService called")
        if (serviceConnection != null) {
            try {
                appCtx.unbindService(serviceConnection!!)
            } catch (e: Exception) {
                Logger2.info(TAG, "unbindMeetingService called, unbindService failed")
            }
        }
    }

    /**
     * Keeps the value doLaunchMeeting returned, which may be a pid, a request id or -1, and passes
     * it back through the controller from BLCtrlManager when launching is aborted.
     */
    private class LaunchingCallback(
        private val pid: Int
    ) : ZMBLLaunchingActivity.ILaunchingCallback {
        override fun onAbortLaunching() {
            BLCtrlManager.getMeetingCtrl().terminateMeeting(pid)
        }
    }

    override fun getPtPid(): Int {
        return meetingState.getPtPid()
    }

    /**
     * Writes the start command, this process's pid, ptServiceName and commandLine into the
     * caller's own args bundle before launching. It then shows the prepare screen whatever the
     * launch returned, including -1.
     */
    override fun launchMeeting(
        commandLine: String,
        ptServiceName: String,
        args: Bundle,
    ): Int {
        meetingState.setCommandLine(commandLine)
        meetingState.setPtPid(Process.myPid())
        args.putInt(commandType, commandStart)
        args.putInt(ARG_PT_PROCESS_ID, Process.myPid())
        args.putString(ARG_PT_SERVICE_NAME, ptServiceName)
        args.putString(ARG_COMMAND_LINE, commandLine)
        val resultPid = doLaunchMeeting(commandLine, args)
        meetingState.setMeetingPid(resultPid)
        ZMBLLaunchingActivity.launch(
            appCtx,
            "action_show_prepare",
            LaunchingCallback(resultPid)
        )
        return resultPid
    }

    /**
     * The mode is looked up again here, so a pid from one mode is handled by the other mode's
     * teardown if utils.isInNewProcess has since changed its answer.
     */
    override fun terminateMeeting(pid: Int): Boolean {
        val newProcess = utils.isInNewProcess(IZmBusinessLine.Meeting.ordinal)
        val result = if (newProcess) {
            terminateMeetingInNewProcess(pid)
        } else {
            terminateMeetingInCurrentProcess(pid)
        }
        meetingState = MeetingState()
        return result
    }

    override fun requestEndMeeting(calledInMeetingProcess: Boolean): Boolean {
        val newProcess = utils.isInNewProcess(IZmBusinessLine.Meeting.ordinal)
        val result = doRequestEndMeeting(calledInMeetingProcess, newProcess)
        meetingState = MeetingState()
        return result
    }

    override fun removeListener(listener: BLConnectionListener): Boolean {
        return listeners.remove(listener)
    }

    override fun getMeetingPid(): Int {
        return meetingState.getMeetingPid()
    }

    override fun addListener(listener: BLConnectionListener): Boolean {
        return listeners.add(listener)
    }

    /**
     * Also gates sendCommandToMeetingService when the caller is not the meeting process.
     */
    override fun isMeetingTaskOpened(): Boolean {
        return meetingState.isTaskOpened()
    }

}
