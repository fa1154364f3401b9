/*
 * Logs in through LoginPresenter against the server that startStandIn starts and checks what the
 * account screen and the announcements feature show. JUnit builds a new instance per test, so each
 * test gets a fresh server on a free port, stopped in stop. loggedIn must run before account,
 * since MyAccountActivity reads the account left by the last login. The announcement test drives
 * the dashboard's dialog, opens AnnouncementAlertActivity from the intent it starts and counts
 * server requests to check receipts.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.startStandIn
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AccountAndAnnouncementsTest {
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /** A login behind the licence check, as the panel's DNS answer would let it go on. */
    private fun loggedIn(username: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The MAG server URL is written after LoginActivity is set up and before validation, so
        // the login goes to this server's port.
        app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "http://127.0.0.1:${server.port()}").commit()
        // Each password is the username with -pass appended, e.g. alice-pass; the login counts as
        // done once LoginActivity finishes.
        LoginPresenter(login, login).validateLogin(username, "$username-pass")
        waitFor { login.isFinishing }
    }

    private fun account(): Map<Int, String> {
        val screen = Robolectric.buildActivity(MyAccountActivity::class.java).setup().get()
        return listOf(R.id.username, R.id.expiry_date, R.id.is_trial, R.id.active_connections, R.id.max_connections)
            .associateWith { screen.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun myAccountShowsTheLoggedInUsersAccount() {
        loggedIn("alice")
        val alice = account()
        assertEquals("alice", alice[R.id.username])
        // The expected text is formatted from the same epoch-millisecond value with this pattern
        // and US locale, in the JVM's default time zone, so no day is hard-coded.
        assertEquals(java.text.SimpleDateFormat("MMMM dd, yyyy", java.util.Locale.US).format(java.util.Date(4102444800000L)), alice[R.id.expiry_date])
        assertEquals("No", alice[R.id.is_trial])
        assertEquals("2", alice[R.id.max_connections])

        // Logging in again replaces the current account, so the second read shows bob's values.
        loggedIn("bob")
        val bob = account()
        assertEquals("Unlimited", bob[R.id.expiry_date])
        assertEquals("Yes", bob[R.id.is_trial])
    }

    @Test
    fun openingAnUnseenAnnouncementSendsItsReceiptOnce() {
        val controller = Robolectric.buildActivity(DashboardTVActivity::class.java).setup()
        val dashboard = controller.get()
        val dot = dashboard.binding!!.announcementDot
        // The dot turns visible once unseen announcements have been fetched.
        waitFor { dot.visibility == View.VISIBLE }
        val open = { index: Int ->
            dashboard.binding!!.cvAnnouncement.performClick()
            ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, index, 0)
            val intent: Intent = shadowOf(dashboard).nextStartedActivity
            Robolectric.buildActivity(AnnouncementAlertActivity::class.java, intent).setup().get()
        }
        val welcome = open(0)
        assertEquals("Welcome", welcome.findViewById<TextView>(R.id.announcement_title).text.toString())
        // Receipts are recorded per device UUID on the server, and only announcement 1 is recorded
        // there while the second stays unseen.
        val device = Common.getDeviceUUID(app)!!
        waitFor { Common.getAnnouncementsList(app)[0].seen == 1 }
        assertEquals(setOf("1"), server.seen[device])
        assertEquals(0, Common.getAnnouncementsList(app)[1].seen)

        open(1)
        waitFor { Common.getAnnouncementsList(app)[1].seen == 1 }
        // Pausing and resuming the dashboard makes it check the list again, so the dot hides once
        // both are seen.
        controller.pause().resume()
        assertEquals(View.GONE, dot.visibility)

        // Reopening a seen announcement must not add a request; the 300 ms sleep gives a stray one
        // time to arrive before the counts are compared.
        val requests = server.requests.get()
        open(0)
        Thread.sleep(300)
        assertEquals(requests, server.requests.get())
    }
}
