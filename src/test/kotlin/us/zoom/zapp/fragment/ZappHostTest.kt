/*
 * Hosts the app page and the launcher page fragments in SimpleActivity and drives them by emitting
 * into flows of the activity's view models. It then checks the app engine held by ZappUIViewModel
 * and the title, page, state, icon and progress views. Every emission is followed by idling the
 * main looper, so that queued work has run before the assertions.
 */
package us.zoom.zapp.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.belrozo.videobox.SimpleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import us.zoom.proguard.ZappOpenAppResult
import us.zoom.videomeetings.R
import us.zoom.zapp.protos.ZappProtos
import us.zoom.zapp.viewmodel.ZappCallBackViewModel
import us.zoom.zapp.viewmodel.ZappExternalViewModel
import us.zoom.zapp.viewmodel.ZappUIViewModel
import java.time.Duration

/** The app page and the launcher page, each hosted by SimpleActivity, with the zapp engine stand-in holding two apps. */
@RunWith(RobolectricTestRunner::class)
class ZappHostTest {
    private lateinit var activity: SimpleActivity

    /**
     * The fragment to host is named by its class name in the intent; args may be null, as for the
     * launcher page.
     */
    private fun start(fragment: Class<*>, args: Bundle?) {
        val intent = Intent(ApplicationProvider.getApplicationContext(), SimpleActivity::class.java)
            .putExtra(SimpleActivity.EXTRA_FRAGMENT_NAME, fragment.name)
            .putExtra(SimpleActivity.EXTRA_FRAGMENT_ARGS, args)
        // setup() takes the activity to resumed and visible; idling afterwards runs the work
        // posted while it started.
        activity = Robolectric.buildActivity(SimpleActivity::class.java, intent).setup().get()
        idle()
    }

    /** The app page opened on app1, then app2 opened from the running app1: the engine holds both, app2 shown. */
    private fun startAppPageWithTwoApps() {
        // The launch headers travel as a nested Bundle from header name to value.
        start(ZappAppFragment::class.java, bundleOf(
            ZappAppComponent.ARG_APP_ID to "app1", ZappAppComponent.ARG_HOME_URL to "https://one.test/home",
            ZappAppComponent.ARG_HTTPS_HEADERS to bundleOf("X-Zapp" to "t1")))
        // app2 arrives as an open result that carries its home URL, as if it were opened from
        // within app1.
        callBacks().getZappOpenResultFlow().tryEmit(ZappOpenAppResult("app2", "https://two.test/home"))
        idle()
    }

    /**
     * The !! fails the test at once if the hosted layout lacks the view.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById<T>(id)!!
    /**
     * Runs only the tasks already due on the paused main looper; delayed tasks need idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    /**
     * Repeated calls with the same activity return the same view model instance, so emissions go
     * to one set of flows.
     */
    private fun callBacks() = ViewModelProvider(activity)[ZappCallBackViewModel::class.java]
    private fun engine() = ViewModelProvider(activity)[ZappUIViewModel::class.java].zappAppManager
    private fun text(id: Int) = view<TextView>(id).text.toString()

    @Test
    fun appPage_opensFreshAppsAtTheirVerifiedHomeUrlWithTheLaunchHeaders() {
        startAppPageWithTwoApps()

        val app1 = engine().getAppInstance("app1")!!
        assertEquals("https://one.test/home", app1.url)
        assertEquals(mapOf("X-Zapp" to "t1"), app1.headers)
        // A fresh app opened at its home URL records load type 1.
        assertEquals(1, app1.loadType)
        // containerLayout holds the app now shown, app2, the last one opened.
        assertEquals("app2", engine().containerLayout!!.appId)
        assertEquals("app2", text(R.id.zappTitle))
        assertEquals("https://two.test/home", text(R.id.zappPage))
        assertEquals(activity.getString(R.string.zapp_state_loaded), text(R.id.zappState))
    }

    @Test
    fun appPage_opensARunningAppFromCacheWithoutReloading() {
        startAppPageWithTwoApps()

        // An open result with no URL, for an app the engine already holds.
        callBacks().getZappOpenResultFlow().tryEmit(ZappOpenAppResult("app1"))
        idle()

        val app1 = engine().getAppInstance("app1")!!
        assertSame(app1, engine().containerLayout)
        // loadCount stays 1 and the only JS event is onRunningContextChange, so the held instance
        // is shown again rather than reloaded.
        assertEquals(1, app1.loadCount)
        assertEquals(listOf("onRunningContextChange"), app1.jsEvents)
        assertTrue(view<View>(R.id.zappTitle).isFocused)
        assertEquals("https://one.test/home", text(R.id.zappPage))
    }

    @Test
    fun appPage_anAppWithNoHomeUrlShowsTheErrorAndNoLateLoadingState() {
        start(ZappAppFragment::class.java, bundleOf(ZappAppComponent.ARG_APP_ID to "unknown"))
        // Advancing the clock by a second also runs delayed tasks, so a loading state posted late
        // would already have replaced the error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertNull(engine().containerLayout)
        assertEquals(activity.getString(R.string.zapp_state_error), text(R.id.zappState))
    }

    @Test
    fun appPage_closesAnAppAndFinishesOnlyWhenTheShownJsAppAsksToClose() {
        startAppPageWithTwoApps()

        // app1 is closed while app2 is shown: it leaves the engine, but its close request does not
        // finish the activity.
        callBacks().getCloseZappFlow().tryEmit("app1")
        callBacks().getZappOpenResultFlow().tryEmit(ZappOpenAppResult("app1", closeApp = true))
        idle()
        assertNull(engine().getAppInstance("app1"))
        assertFalse(activity.isFinishing)

        // The same request from the shown app2 finishes the host activity.
        callBacks().getZappOpenResultFlow().tryEmit(ZappOpenAppResult("app2", closeApp = true))
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appPage_actionSheetFromTheTitleBarRefreshesAndClosesTheShownApp() {
        startAppPageWithTwoApps()

        // The more button opens an AlertDialog action sheet; its item 0 refreshes the shown app,
        // so app2's loadCount goes from 1 to 2.
        view<View>(R.id.zappMore).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        idle()
        assertEquals(2, engine().getAppInstance("app2")!!.loadCount)

        // Item 1 closes the shown app2: it leaves the engine, nothing is shown and the page text
        // is emptied.
        view<View>(R.id.zappMore).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        idle()
        assertNull(engine().getAppInstance("app2"))
        assertNull(engine().containerLayout)
        assertEquals("", text(R.id.zappPage))
    }

    @Test
    fun appPage_titleBarCloseFinishes() {
        startAppPageWithTwoApps()
        view<View>(R.id.zappClose).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun appPage_showsTheInvitationPageAndTheShownAppsDownloadedIcon() {
        startAppPageWithTwoApps()
        // The different sizes keep the two bitmaps apart; assertSame then checks the exact object
        // the icon view shows.
        val other = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        val shown = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888)

        callBacks().getInvitationPageFlow().tryEmit("app2")
        // An icon for app1, which is not the shown app, leaves the icon view empty.
        callBacks().getDownloadedIconFlow().tryEmit("app1" to other)
        idle()
        assertNull(view<ImageView>(R.id.zappIcon).drawable)
        callBacks().getDownloadedIconFlow().tryEmit("app2" to shown)
        idle()

        val invitation = view<TextView>(R.id.zappInvitation)
        assertEquals(View.VISIBLE, invitation.visibility)
        // The invitation text is the resource formatted with the app id.
        assertEquals(activity.getString(R.string.zapp_invitation, "app2"), invitation.text.toString())
        assertSame(shown, (view<ImageView>(R.id.zappIcon).drawable as BitmapDrawable).bitmap)
    }

    /**
     * The header value is the app id, so the asserted headers show which context an app came from.
     */
    private fun context(appId: String, url: String) =
        ZappProtos.ZappContext.newBuilder().setAppId(appId).setHomeUrl(url).putHttpsHeaders("X-Zapp", appId).build()

    @Test
    fun launcher_showsDetailPagesFromTheEngineAndFromOtherScreens() {
        start(ZappLauncherFragment::class.java, null)

        // A context from the callback view model and a detail page from the external view model
        // both go in before a single idle.
        callBacks().contextFlow.tryEmit(context("appA", "https://a.test/detail"))
        ViewModelProvider(activity)[ZappExternalViewModel::class.java].detailPageFlow.tryEmit(context("appB", "https://b.test/detail"))
        idle()

        assertEquals(mapOf("X-Zapp" to "appA"), engine().getAppInstance("appA")!!.headers)
        assertEquals("https://a.test/detail", engine().getAppInstance("appA")!!.url)
        // The views show appB, the second of the two, while appA is still loaded in the engine
        // with its own URL and headers.
        assertEquals("appB", text(R.id.zappTitle))
        assertEquals("https://b.test/detail", text(R.id.zappPage))
    }

    @Test
    fun launcher_opensTheAuthPageThenInstallsTheAuthorizedAppFromItsInstallUrl() {
        start(ZappLauncherFragment::class.java, null)

        // authPage is set as a value rather than emitted, and showing it puts the auth URL on the
        // page.
        callBacks().authPage.value = ZappProtos.ZappAuthInfo.newBuilder().setAppId("appA").setAuthUrl("https://a.test/auth").build()
        idle()
        assertEquals("https://a.test/auth", text(R.id.zappPage))

        // The authorize result makes the engine load appA at its install URL with launch mode 2,
        // and that URL becomes the shown page.
        callBacks().authResultFlow.tryEmit(ZappProtos.ZappAuthorizeResult.newBuilder()
            .setAppId("appA").setInstallUrl("https://a.test/install").setLaunchMode(2).build())
        idle()
        val app = engine().getAppInstance("appA")!!
        assertEquals("https://a.test/install", app.url)
        assertEquals(2, app.launchMode)
        assertEquals("https://a.test/install", text(R.id.zappPage))
    }

    @Test
    fun launcher_launcherPageLoadsTheRestartPageWithTheContextsHeaders() {
        start(ZappLauncherFragment::class.java, null)

        // A context on the launcher page loads the fixed error:need_restart URL instead of its
        // home URL, but keeps the context's headers.
        callBacks().launcherPage.value = context("appA", "https://a.test/detail")
        idle()

        assertEquals("error:need_restart", engine().getAppInstance("appA")!!.url)
        assertEquals(mapOf("X-Zapp" to "appA"), engine().getAppInstance("appA")!!.headers)
    }

    @Test
    fun launcher_busyStateShowsTheProgressAndTitleBarCloseFinishes() {
        start(ZappLauncherFragment::class.java, null)
        val progress = view<View>(R.id.zappProgress)

        // A true stateFlow shows the progress view and sets ZappUIViewModel.loading; false hides
        // the view as GONE, not INVISIBLE.
        callBacks().stateFlow.value = true
        idle()
        assertEquals(View.VISIBLE, progress.visibility)
        assertTrue(ViewModelProvider(activity)[ZappUIViewModel::class.java].loading)
        callBacks().stateFlow.value = false
        idle()
        assertEquals(View.GONE, progress.visibility)

        view<View>(R.id.zappClose).performClick()
        idle()
        assertTrue(activity.isFinishing)
    }
}
