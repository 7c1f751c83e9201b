/*
 * Robolectric tests for the in-meeting activity and meeting process control. They cover when
 * SimpleInMeetingActivity closes or forces dark mode, the lifecycle calls its context session
 * receives, the whiteboard rename dialog, and ZmMeetingCtrl launching, ending and aborting a
 * meeting in the same process or in its own. setUp resets the SDK flag and the multitask flag,
 * since tests change both and both are static. Meeting tests first call bindAnswers so bindService
 * reaches a real binder, then launch, idle and read the intents and services started on the
 * application. The own-process test fakes the process list and changes it from background threads
 * while an abort waits.
 */
package com.belrozo.videobox.meeting

import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import androidx.test.core.app.ApplicationProvider
import com.belrozo.annotate.ZmAnnotationMgr
import com.belrozo.annotate.whiteboard.ZmWhiteBoardRenameDialog
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.SimpleInMeetingActivity
import com.belrozo.videobox.VideoBoxApplication
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType
import com.belrozo.videobox.conference.multiinst.video.ZmVideoMultiInstHelper
import com.belrozo.videobox.mainboard.ZmMainBoardMgr
import kotlinx.coroutines.MainScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowProcess
import us.zoom.component.blbase.blcore.messenger.IZmBusinessLineThreadMode
import us.zoom.component.blbase.blcore.utils.runInThreadModeBlocked
import us.zoom.component.businessline.meeting.ZmMeetingCtrl
import us.zoom.component.businessline.meeting.ZmMeetingService
import us.zoom.component.businessline.meeting.ZmSingleProcessMeetingService
import us.zoom.proguard.BLConnectionListener
import us.zoom.proguard.BLCtrlManager
import us.zoom.proguard.BLHelper
import us.zoom.proguard.BLMessenger
import us.zoom.proguard.BLUtils
import us.zoom.proguard.ZmAlertDialog
import us.zoom.proguard.bt3
import us.zoom.uicommon.activity.ZMBLLaunchingActivity
import us.zoom.videomeetings.R
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class InMeetingTest {
    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun setUp() {
        // Both are static and changed by the first test, so each test starts from SDK ready and
        // multitask off.
        ZmMainBoardMgr.setSDKInitialized(true)
        ZmVideoMultiInstHelper.isMultitaskEnabled = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Returns an unbuilt controller whose activity hosts a bare Fragment; the extras block adds
     * more extras before callers run setup().
     */
    private fun inMeeting(extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(
        SimpleInMeetingActivity::class.java,
        Intent(app, SimpleInMeetingActivity::class.java).putExtra(SimpleActivity.EXTRA_FRAGMENT_NAME, Fragment::class.java.name).apply(extras)
    )

    /** Flips the configuration's night bit (day to night, night to day); true when the activity was rebuilt for it. */
    private fun rebuiltOnNightFlip(controller: ActivityController<SimpleInMeetingActivity>): Boolean {
        val before = controller.get()
        controller.configurationChange(Configuration(before.resources.configuration).apply {
            // NIGHT_NO is 0x10 and NIGHT_YES is 0x20, so XOR with 0x30 swaps them: 0x10 ^ 0x30 =
            // 0x20 and 0x20 ^ 0x30 = 0x10.
            uiMode = uiMode xor (Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_NIGHT_NO)
        })
        idle()
        // configurationChange recreates the activity unless it handles the change itself, so a new
        // instance means it was rebuilt.
        return controller.get() !== before
    }

    @Test
    fun inMeetingActivityClosesWithoutTheSdkForcesDarkModeWithMultitaskAndElseRebuildsForDayNight() {
        assertFalse(inMeeting().setup().get().isFinishing)
        ZmMainBoardMgr.setSDKInitialized(false)
        val closed = inMeeting().setup().get()
        assertTrue(closed.isFinishing)
        // Without the SDK the activity finishes before it adds its fragment.
        assertTrue(closed.supportFragmentManager.fragments.isEmpty())

        ZmMainBoardMgr.setSDKInitialized(true)
        val dayNight = inMeeting().setup()
        // An unspecified local mode follows the configuration, so flipping night mode rebuilds the
        // activity.
        assertEquals(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED, dayNight.get().delegate.localNightMode)
        assertTrue(rebuiltOnNightFlip(dayNight))
        ZmVideoMultiInstHelper.isMultitaskEnabled = true
        val forcedDark = inMeeting().setup()
        // With multitask the mode is pinned to night, so the flip leaves the activity in place.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, forcedDark.get().delegate.localNightMode)
        assertFalse(rebuiltOnNightFlip(forcedDark))
    }

    @Test
    fun contextSessionGetsEveryLifecycleCallbackAndResult() {
        // Type 1 must yield a BREAKOUT_ROOM session for this activity.
        val controller = inMeeting { putExtra("context_session_type", 1) }.setup()
        val activity = controller.get()
        val session = bt3.a().b(activity)!!
        assertEquals(ZmContextGroupSessionType.BREAKOUT_ROOM, session.type)
        val request = Intent(app, SimpleActivity::class.java)
        activity.startActivityForResult(request, 7)
        // Delivers RESULT_OK, which is -1, for request 7, giving the recorded event "result 7 -1".
        shadowOf(activity).receiveResult(request, android.app.Activity.RESULT_OK, null)
        // The expected events follow this call order, with save before pause.
        controller.saveInstanceState(Bundle()).pause().stop().destroy()
        assertEquals(listOf("start", "resume", "result 7 -1", "save", "pause", "stop", "destroy"), session.events)
        // After destroy no session remains for the activity.
        assertNull(bt3.a().b(activity))

        // A negative type other than -1 opens no session.
        assertNull(bt3.a().b(inMeeting { putExtra("context_session_type", -2) }.setup().get()))
    }

    /**
     * Uses a fresh activity each time; idle() commits the dialog fragment, and the cast fails if
     * the dialog was not shown.
     */
    private fun renameDialog(): ZmAlertDialog {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ZmWhiteBoardRenameDialog.showDialog(activity.supportFragmentManager, "Page 1")
        idle()
        return (activity.supportFragmentManager.findFragmentByTag(ZmWhiteBoardRenameDialog::class.java.name)
            as ZmWhiteBoardRenameDialog).dialog as ZmAlertDialog
    }

    @Test
    fun whiteBoardRenameDialogRenamesOnOkAndKeepsTheNameOnCancel() {
        // The engine must be started before getInstance() returns a board.
        ZmAnnotationMgr.start()
        val board = ZmAnnotationMgr.getInstance()!!
        board.addPage("Page 1")

        var dialog = renameDialog()
        val edit = dialog.findViewById<EditText>(R.id.edtWbName)!!
        assertEquals("Page 1", edit.text.toString())
        // OK must save the name trimmed to "Plan" and dismiss the dialog.
        edit.setText("  Plan  ")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("Plan", board.currentPageName)
        assertFalse(dialog.isShowing)

        dialog = renameDialog()
        dialog.findViewById<EditText>(R.id.edtWbName)!!.setText("Other")
        // Cancel drops the edit, so the name stays "Plan".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals("Plan", board.currentPageName)

        // Without the annotation engine the dialog closes itself.
        ZmAnnotationMgr.stop()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ZmWhiteBoardRenameDialog.showDialog(activity.supportFragmentManager, "Page 1")
        idle()
        // The fragment is removed again, so no dialog is left to find.
        assertNull(activity.supportFragmentManager.findFragmentByTag(ZmWhiteBoardRenameDialog::class.java.name))
    }

    private class Connections : BLConnectionListener {
        val events = mutableListOf<String>()
        override fun onConnected(blId: Int) { events.add("connected $blId") }
        override fun onDisconnected(blId: Int) { events.add("disconnected $blId") }
    }

    /**
     * Robolectric does not bind to services by itself; this creates the real service, takes its
     * onBind binder and registers it, so bindService to that component connects. It must run
     * before any launch.
     */
    private fun bindAnswers(service: Class<out ZmMeetingService>) = shadowOf(app).setComponentNameAndServiceForBindService(
        ComponentName(app, service), Robolectric.buildService(service).create().get().onBind(null))

    @Test
    fun meetingInTheSameProcessLaunchesConnectsAndEndsOnRequest() {
        bindAnswers(ZmSingleProcessMeetingService::class.java)
        val helper = BLHelper()
        val messenger = BLMessenger()
        // MainScope runs on the main looper, which Robolectric pauses, so launch and end only
        // finish after idle().
        val ctrl = ZmMeetingCtrl(app, MainScope(), helper, messenger, BLUtils(emptySet()))
        val connections = Connections().also { ctrl.addListener(it) }

        // In the same process the returned pid is positive and kept as meetingPid.
        val pid = ctrl.launchMeeting("--join 123", "pt", Bundle())
        idle()
        assertTrue(pid > 0)
        assertEquals(pid, ctrl.meetingPid)
        assertTrue(helper.isMeetingRunning)
        assertTrue(messenger.getService(0) != null)
        // Launch first starts the prepare activity, then starts the meeting service.
        assertEquals("action_show_prepare", shadowOf(app).nextStartedActivity.action)
        val started = shadowOf(app).nextStartedService
        assertEquals(ZmSingleProcessMeetingService::class.java.name, started.component!!.className)

        assertTrue(ctrl.requestEndMeeting(false))
        idle()
        // Drains every started service intent until none is left; each carries a command bundle,
        // and the end command must come last.
        val commands = generateSequence { shadowOf(app).nextStartedService }
            .map { it.getBundleExtra(ZmMeetingCtrl.ARGS_EXTRA)!!.getInt(ZmMeetingCtrl.commandType) }.toList()
        assertEquals(ZmMeetingCtrl.commandEnd, commands.last())
        // Robolectric also reports the unbinding as a disconnection, which Android does not.
        assertEquals(listOf("connected 0", "disconnected 0"), connections.events.distinct())
        assertFalse(helper.isMeetingRunning)
        // The messenger drops the service once the meeting ends.
        assertEquals(null, messenger.getService(0))
    }

    @Test
    fun mainThreadModeAskedOnTheMainThreadRunsTheBlock() {
        // Asked for main mode on the main thread, the block runs and its value comes straight
        // back.
        assertEquals(42, runInThreadModeBlocked(IZmBusinessLineThreadMode.Main.ordinal) { 42 })
    }

    /**
     * Replaces the running process list with one named "<package>:meeting" for the given pid, or
     * with an empty list for null.
     */
    private fun meetingProcess(pid: Int?) {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setProcesses(listOfNotNull(pid?.let {
            ActivityManager.RunningAppProcessInfo("${app.packageName}:meeting", it, null)
        }))
    }

    private fun abortLaunching() {
        // Launch leaves ZMBLLaunchingActivity as the next started activity; building it and
        // pressing back aborts the launch.
        val launching = Robolectric.buildActivity(ZMBLLaunchingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        launching.onBackPressedDispatcher.onBackPressed()
    }

    @Test
    fun meetingInItsOwnProcessGetsItsPidAndAnAbortKillsOnlyThat() {
        // Sets up the application so BLCtrlManager can hand out a meeting controller.
        VideoBoxApplication.initialize(app)
        bindAnswers(ZmMeetingService::class.java)
        val ctrl = BLCtrlManager.getMeetingCtrl()

        meetingProcess(4242)
        // The returned pid is the one listed for the meeting process.
        assertEquals(4242, ctrl.launchMeeting("--join 123", "pt", Bundle()))
        idle()
        // The meeting process goes once it is killed.
        thread { while (!ShadowProcess.wasKilled(4242)) Thread.sleep(5); meetingProcess(null) }
        abortLaunching()
        idle()
        assertTrue(ShadowProcess.wasKilled(4242))
        // After an abort the controller keeps no pid.
        assertEquals(0, ctrl.meetingPid)

        // A meeting process that stays after the kill is waited for a bounded time only.
        meetingProcess(4343)
        assertEquals(4343, ctrl.launchMeeting("--join 123", "pt", Bundle()))
        idle()
        // The process stays for ten seconds, so abort has to stop waiting well before then, as the
        // elapsed time check of 10_000_000_000 ns shows.
        thread { Thread.sleep(10_000); meetingProcess(null) }
        val aborted = System.nanoTime()
        abortLaunching()
        assertTrue(System.nanoTime() - aborted < 10_000_000_000)
        // Clears the list now so the next launch finds no meeting process.
        meetingProcess(null)

        // No meeting process within the wait: the launch times out with no pid, and its abort kills nothing.
        assertEquals(-1, ctrl.launchMeeting("--join 123", "pt", Bundle()))
        abortLaunching()
        idle()
        // An abort without a pid kills nothing.
        assertFalse(ShadowProcess.wasKilled(-1))
    }
}
