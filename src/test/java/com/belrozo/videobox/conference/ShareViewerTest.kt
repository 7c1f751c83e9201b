/*
 * Drives the share viewer selector inside an in-meeting activity, against conference instance 0
 * whose users are set up as sharers. Each test adds sharers and opens the selector. It then sends
 * intents to the share source view model or changes the conference, idling the main looper so that
 * posted work runs before the asserts. It checks which viewer fragment shows the chosen share,
 * which sources are listed and subscribed, and what the info label shows while the presenter waits
 * and shares and the toolbar comes and goes.
 */
package com.belrozo.videobox.conference

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.belrozo.videobox.SimpleActivity
import com.belrozo.videobox.SimpleInMeetingActivity
import com.belrozo.videobox.conference.multiinst.video.ConfUser
import com.belrozo.videobox.conference.multiinst.video.ShareStatus
import com.belrozo.videobox.conference.multiinst.video.ZmVideoMultiInstHelper
import com.belrozo.videobox.conference.ui.fragment.presentmode.fragment.PresentModeFragment
import com.belrozo.videobox.conference.ui.fragment.presentmode.infolabel.view.ShareInfoLabelPanelView
import com.belrozo.videobox.conference.ui.fragment.selector.ShareViewerSelectorFragment
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType
import com.belrozo.videobox.mainboard.ZmMainBoardMgr
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import us.zoom.meeting.sharesource.viewmodel.ShareSourceViewModel.Companion.getInstance
import us.zoom.proguard.DisplayShareSource
import us.zoom.proguard.NormalShareFragment
import us.zoom.proguard.RefreshDisplayIntent
import us.zoom.proguard.ShareSourceControlIntent
import us.zoom.proguard.ShareSourceStatusIntent
import us.zoom.videomeetings.R

@RunWith(RobolectricTestRunner::class)
class ShareViewerTest {
    /**
     * The sources are in conference 0 for users 1, 2 and 3. Subscriptions are asserted by these
     * user ids.
     */
    private val ann = DisplayShareSource(0, 1)
    private val bob = DisplayShareSource(0, 2)
    private val fay = DisplayShareSource(0, 3)
    /**
     * It is read through a getter each time, so it follows whatever instance the helper holds
     * after setUp clears the list.
     */
    private val conf get() = ZmVideoMultiInstHelper.getConfInst(0)

    @Before
    fun setUp() {
        // Clearing the instances gives each test an empty conference.
        ZmVideoMultiInstHelper.getConfInsts().clear()
        ZmMainBoardMgr.setSDKInitialized(true)
    }

    /**
     * The third ShareStatus argument is the presentMode flag passed in, which the tests use to
     * choose between the normal and present mode viewers.
     */
    private fun sharer(source: DisplayShareSource, name: String, presentMode: Boolean) =
        conf.addUser(ConfUser(source.userId, name).apply { shareStatusObj = ShareStatus(true, false, presentMode) })

    /**
     * Runs everything queued on the main looper, which Robolectric keeps paused, so that posted
     * work lands before the asserts.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun openSelector(): SimpleInMeetingActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SimpleInMeetingActivity::class.java)
            .putExtra(SimpleActivity.EXTRA_FRAGMENT_NAME, ShareViewerSelectorFragment::class.java.name)
        // setup() takes the activity through create, start and resume. The idle lets the
        // selector's posted work finish.
        return Robolectric.buildActivity(SimpleInMeetingActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * The selector is the fragment in android.R.id.content, and its child in chosenViewContainer
     * is the viewer.
     */
    private fun viewer(activity: SimpleInMeetingActivity): Fragment? =
        activity.supportFragmentManager.findFragmentById(android.R.id.content)!!.childFragmentManager
            .findFragmentById(R.id.chosenViewContainer)

    @Test
    fun shareTypePicksTheViewerAndADisplayedSourceChangeResetsIt() {
        sharer(ann, "Ann", presentMode = false)
        sharer(bob, "Bob", presentMode = true)
        val activity = openSelector()
        // Ann was added first and does not present, so she is displayed with the normal viewer.
        assertTrue(viewer(activity) is NormalShareFragment)

        // Switching to Bob, who presents, swaps in the present mode viewer.
        activity.getInstance().sendIntent(ShareSourceControlIntent.SwitchShareSource(bob))
        idle()
        assertTrue(viewer(activity) is PresentModeFragment)
    }

    @Test
    fun shareSourceSelectionFollowsIntentsAndResubscribes() {
        sharer(ann, "Ann", presentMode = false)
        sharer(bob, "Bob", presentMode = false)
        val viewModel = openSelector().getInstance()
        // Both sharers are listed in the order they were added. The first is displayed, and only
        // that user's share is subscribed.
        assertEquals(listOf(ann, bob), viewModel.getCurrentShareSubscriptionList()!!.sources)
        assertEquals(ann, viewModel.getCurrentDisplayShareSource())
        assertEquals(setOf(1L), conf.getSubscribedShares())

        // Selecting Bob moves the single subscription from user 1 to user 2.
        viewModel.sendIntent(RefreshDisplayIntent.SelectShareSource(bob))
        idle()
        assertEquals(bob, viewModel.getCurrentDisplayShareSource())
        assertEquals(setOf(2L), conf.getSubscribedShares())

        // Bob stops: a refresh finds him gone and falls back to the recommended source.
        conf.getUserById(2)!!.shareStatusObj = null
        // ShareStopped makes the view model read the sharers again, and Bob is no longer among
        // them.
        viewModel.sendIntent(ShareSourceStatusIntent.ShareStopped)
        idle()
        assertEquals(listOf(ann), viewModel.getCurrentShareSubscriptionList()!!.sources)
        assertEquals(ann, viewModel.getCurrentDisplayShareSource())
        assertEquals(setOf(1L), conf.getSubscribedShares())
    }

    /**
     * A depth-first search of the view tree that returns the first view of the given type, or
     * null.
     */
    private fun <T : View> ViewGroup.find(type: Class<T>): T? {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (type.isInstance(child)) return type.cast(child)
            (child as? ViewGroup)?.find(type)?.let { return it }
        }
        return null
    }

    /**
     * The panel is searched from the window's decor view, so it is found wherever it sits in the
     * tree. The !! fails the test if the panel is absent.
     */
    private fun panel(activity: SimpleInMeetingActivity) = (activity.window.decorView as ViewGroup).find(ShareInfoLabelPanelView::class.java)!!

    @Test
    fun infoLabelFollowsThePresenterShowsWaitingThenSharingAndHidesItWhenItShould() {
        sharer(bob, "Bob", presentMode = true)
        sharer(fay, "Fay", presentMode = true)
        val activity = openSelector()
        // Both text views are looked up once and kept, so the later asserts watch the same views
        // change.
        val waiting = panel(activity).findViewById<TextView>(R.id.txtMsgWaitingShare)!!
        val sharing = panel(activity).findViewById<TextView>(R.id.txtSharingTitle)!!
        // The first presenter added, Bob, is the one waited for while nobody shares.
        assertEquals("Waiting for Bob to share", waiting.text.toString())
        assertEquals(View.VISIBLE, waiting.visibility)
        assertEquals(View.GONE, sharing.visibility)

        activity.getInstance().sendIntent(RefreshDisplayIntent.SelectShareSource(fay))
        idle()
        assertEquals("Waiting for Fay to share", waiting.text.toString())
        // Once Fay's share is received, the waiting line hides and the sharing line appears.
        conf.startReceivingShare(fay.userId)
        idle()
        assertEquals(View.GONE, waiting.visibility)
        assertEquals("Fay is sharing", sharing.text.toString())
        assertEquals(View.VISIBLE, sharing.visibility)
        // After five seconds the sharing line hides by itself.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertEquals(View.GONE, sharing.visibility)

        val confViewModel = ViewModelProvider(activity)[ZmConfMainViewModel::class.java]
        val toolbar = confViewModel.getConfLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY)
        // Hiding the toolbar brings the sharing line back, and showing the toolbar hides it again.
        toolbar.value = false
        idle()
        assertEquals(View.VISIBLE, sharing.visibility)
        toolbar.value = true
        idle()
        assertEquals(View.GONE, sharing.visibility)
        // In edit mode the line stays hidden even when the toolbar hides.
        confViewModel.isInEdit = true
        toolbar.value = false
        idle()
        assertEquals(View.GONE, sharing.visibility)
    }

    @Test
    fun aPresenterWithABlankNameShowsNoWaitingLine() {
        // A name made only of whitespace counts as blank, so there is no waiting line.
        sharer(bob, " ", presentMode = true)
        assertEquals(View.GONE, panel(openSelector()).findViewById<TextView>(R.id.txtMsgWaitingShare)!!.visibility)
    }
}
