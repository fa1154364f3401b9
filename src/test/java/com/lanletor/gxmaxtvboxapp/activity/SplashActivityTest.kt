/*
 * Robolectric tests that build SplashActivity, run its main looper past the timed start, and check
 * which activity it starts, which dialog or toast it shows and whether it finishes. Each test gets
 * a server from startStandIn, whose local address goes into the playlists that savePlaylist
 * stores. reset stops that server and clears the static multi-user flag. tv() has to come before
 * splash(), since splash() both creates the activity and runs its timed work.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.os.Looper
import android.view.View
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.savePlaylist
import com.lanletor.gxmaxtvboxapp.startStandIn
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    /**
     * JUnit 4 creates a new instance of this class for each test, so every test gets its own
     * server and its own request count.
     */
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()
    private val standInUrl = "http://127.0.0.1:${server.port()}"

    @After
    fun reset() {
        server.stop()
        // MULTIUSER_ACTIVE is static and outlives the test, so leaving it on could send later
        // tests with saved playlists to the playlist picker.
        AppConst.MULTIUSER_ACTIVE = false
    }

    /**
     * Declares the leanback feature on the shadowed package manager. The tests that call this
     * reach login, dashboard or picker, while the one that does not gets the warning dialog.
     */
    private fun tv() = shadowOf(app.packageManager).setSystemFeature("android.software.leanback", true)

    /** Starts the splash and lets its logo time pass. */
    private fun splash(): SplashActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Runs main-looper tasks due within 1700 ms of fake time; activities started meanwhile are
        // recorded by Robolectric, not launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700))
        return splash
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call gives the next recorded
     * start, or null when none is left.
     */
    private fun SplashActivity.opened() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun tvWithoutPlaylistsOpensTheLoginScreen() {
        tv()
        assertEquals(LoginActivity::class.java.name, splash().opened())
    }

    @Test
    fun phoneGetsTheWarningWhoseButtonClosesTheApp() {
        val splash = splash()
        val warning = ShadowDialog.getLatestDialog()
        assertEquals("Alert!", warning.findViewById<android.widget.TextView>(R.id.container_top).text.toString())
        warning.findViewById<View>(R.id.btn_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertEquals(null, splash.opened())
    }

    @Test
    fun savedPlaylistMeetsTheLicenceCheckWhoseRefusalOpensTheLoginScreen() {
        tv()
        savePlaylist(app, "", "alice", "alice-pass", standInUrl)
        val splash = splash()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        waitFor { splash.isFinishing }
        assertEquals(app.getString(R.string.could_not_connect), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, splash.opened())
    }

    @Test
    fun behindTheCheckTheReloginOpensTheDashboardAsThatUser() {
        tv()
        val id = savePlaylist(app, "", "alice", "alice-pass", standInUrl)
        // Starting from -1 means the last check passes only if the relogin stored the id that
        // savePlaylist returned.
        Common.setUserID(-1, app)
        val splash = splash()
        // The server the panel's DNS answer would make current.
        app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, standInUrl).commit()
        LoginPresenter(splash, splash).validateLogin("alice", "alice-pass")
        waitFor { splash.isFinishing }
        assertEquals(DashboardTVActivity::class.java.name, splash.opened())
        assertEquals(id, Common.getUserID(app))
    }

    @Test
    fun behindTheCheckAnEmptyOneStreamTokenOpensTheLoginScreenOnce() {
        tv()
        savePlaylist(app, "", "alice", "alice-pass", standInUrl)
        val splash = splash()
        // A callback object with nothing set goes straight to the success handler, so no request
        // is involved in this case.
        splash.validateOneStreamAuthTokenSuccess(com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(app.getString(R.string.invalid_server_response), ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, splash.opened())
        // The first call consumed the only recorded start, so null here shows login was opened
        // once.
        assertEquals(null, splash.opened())
    }

    @Test
    fun multiUserModeWithSavedPlaylistsOpensThePlaylistPicker() {
        tv()
        AppConst.MULTIUSER_ACTIVE = true
        savePlaylist(app, "Home", "alice", "alice-pass", standInUrl)
        assertEquals(MultiUserActivity::class.java.name, splash().opened())
    }

    @Test
    fun pickingASavedPlaylistStartsItsReloginAtTheLicenceCheck() {
        savePlaylist(app, "Home", "alice", "alice-pass", standInUrl)
        // Built directly with no leanback feature set; it lists the saved playlist under the name
        // given to savePlaylist.
        val picker = Robolectric.buildActivity(MultiUserActivity::class.java).setup().get()
        val list = picker.findViewById<android.widget.LinearLayout>(R.id.ll_playlists)
        assertEquals("Home", (list.getChildAt(0) as android.widget.TextView).text.toString())
        list.getChildAt(0).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.status_suspend) }
        // server.requests counts what the server received; one means the click sent a single
        // request.
        assertEquals(1, server.requests.get())
    }
}
