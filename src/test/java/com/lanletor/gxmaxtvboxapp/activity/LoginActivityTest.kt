/*
 * Exercises LoginActivity and LoginPresenter against the local server under Robolectric. A login
 * through the screen reaches a licence check that the server refuses with a status_suspend toast.
 * Most tests therefore run refusedLogin first, point the login preferences at a server with
 * serverIs, and then call LoginPresenter methods directly to test what comes after the check.
 * Global AppConst flags select the activation-code, multi-DNS, OneStream and hardcoded flows, and
 * reset() restores them after each test.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.UNREACHABLE
import com.lanletor.gxmaxtvboxapp.database.MultiUserDBHandler
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.startStandIn
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()
    private val standInUrl = "http://127.0.0.1:${server.port()}"
    private val loginPrefs = app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    @After
    fun reset() {
        server.stop()
        // These AppConst fields are static and shared by every test in the JVM, so each flag a
        // test can change is put back here.
        AppConst.CODE_ACTIVATOR = false
        AppConst.MULTIDNS_ACTIVE = false
        AppConst.HARDCODED = false
        AppConst.LOGIN_TYPE = AppConst.TYPE_API
    }

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun LoginActivity.field(id: Int) = findViewById<EditText>(id)

    /** Types the credentials and presses the screen's login button, as a user would. */
    private fun LoginActivity.submit(username: String, password: String = "") {
        field(102).setText(username)
        field(103).setText(password)
        // The two fields are looked up by the raw ids 102 and 103. In activation-code mode, the
        // code goes into the first field and the activation button is pressed instead of the login
        // button.
        findViewById<View>(if (AppConst.CODE_ACTIVATOR) R.id.cl_code_activation else R.id.cl_login_button).performClick()
    }

    /** Behind the licence check: the server the panel's DNS answer would name. */
    private fun serverIs(url: String) = loginPrefs.edit().putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, url).commit()

    /** A login up to the licence check, which the stand-in refuses; the test goes on from behind it. */
    private fun LoginActivity.refusedLogin(username: String, password: String) {
        submit(username, password)
        waitForToast(R.string.status_suspend)
        // Clears the recorded toasts, so a later waitForToast cannot match this one.
        ShadowToast.reset()
    }

    private fun waitForToast(text: Int) = waitFor { ShadowToast.getTextOfLatestToast() == app.getString(text) }

    /**
     * Gives the class name of the next intent the activity started, or null if it started none.
     */
    private fun LoginActivity.opened() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun loginMeetsTheLicenceCheckWhichIsRefusedAndNothingIsSaved() {
        open().refusedLogin("alice", "alice-pass")
        // A refused licence check must leave no saved user and no stored username.
        assertTrue(MultiUserDBHandler(app).allUsers.isEmpty())
        assertNull(loginPrefs.getString(AppConst.LOGIN_PREF_USERNAME, null))
    }

    @Test
    fun emptyFieldShowsItsMessageAndSendsNothing() {
        val activity = open()
        activity.submit("", "x")
        assertEquals(app.getString(R.string.enter_username_error), activity.field(102).error.toString())
        activity.submit("alice", "")
        assertEquals(app.getString(R.string.enter_password_error), activity.field(103).error.toString())
        Thread.sleep(200)
        // server.requests counts the requests the server has received. Zero after the pause shows
        // that both empty-field checks stopped the login before any request was sent.
        assertEquals(0, server.requests.get())
    }

    @Test
    fun behindTheCheckASuccessfulLoginSavesThePlaylistAndOpensTheImport() {
        val activity = open()
        activity.refusedLogin("alice", "alice-pass")
        serverIs(standInUrl)
        LoginPresenter(activity, activity).validateLogin("alice", "alice-pass")
        waitFor { activity.isFinishing }
        assertEquals(ImportDataActivity::class.java.name, activity.opened())
        assertEquals("alice", loginPrefs.getString(AppConst.LOGIN_PREF_USERNAME, null))
        assertEquals("4102444800", loginPrefs.getString(AppConst.LOGIN_PREF_EXP_DATE, null))
        val saved = MultiUserDBHandler(app).allUsers.single()
        assertEquals("alice", saved.username)
        // The userID preference must hold the autoId of the saved user row.
        assertEquals(saved.autoId, app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, 0).getInt("userID", -1))

        // Logging in again as the same user must show the already_exists dialog and must not add a
        // second row.
        val again = open()
        again.refusedLogin("alice", "alice-pass")
        LoginPresenter(again, again).validateLogin("alice", "alice-pass")
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.already_exists), dialog.findViewById<TextView>(R.id.container_top).text.toString())
        assertEquals(1, MultiUserDBHandler(app).allUsers.size)
    }

    @Test
    fun behindTheCheckWrongPasswordAndUnusableAccountsAreRefused() {
        val activity = open()
        activity.refusedLogin("alice", "wrong")
        serverIs(standInUrl)
        LoginPresenter(activity, activity).validateLogin("alice", "wrong")
        waitForToast(R.string.invalid_playlist_credentials)

        // carol and dave get back accounts whose status must appear in a dialog's playlist_status
        // text. Neither is saved.
        for ((user, status) in listOf("carol" to "Expired", "dave" to "Banned")) {
            LoginPresenter(activity, activity).validateLogin(user, "$user-pass")
            waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.playlist_status)?.text?.contains(status) == true }
        }
        assertTrue(MultiUserDBHandler(app).allUsers.isEmpty())
    }

    @Test
    fun activationCodeBringsItsCredentialsToTheLicenceCheck() {
        AppConst.CODE_ACTIVATOR = true
        val activity = open()
        // An unknown code must raise the "Invalid activation code" alert. A known code must store
        // the username and password from the panel before the licence check refuses the login.
        activity.submit("NO-SUCH-CODE")
        waitFor { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals("Invalid activation code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        assertEquals("", loginPrefs.getString(AppConst.LOGIN_PREF_USERNAME, null))

        activity.submit("ACT-1001")
        waitForToast(R.string.status_suspend)
        assertEquals("alice", loginPrefs.getString(AppConst.LOGIN_PREF_USERNAME, null))
        assertEquals("alice-pass", loginPrefs.getString(AppConst.LOGIN_PREF_PASSWORD, null))
    }

    @Test
    fun behindTheCheckMultiDnsMovesOnToTheNextServer() {
        AppConst.MULTIDNS_ACTIVE = true
        val activity = open()
        activity.refusedLogin("alice", "alice-pass")
        // The saved server is unreachable, so validateLoginMultiDns must move on through the given
        // list. It must then store the working URL as the server and open the import.
        serverIs(UNREACHABLE)
        LoginPresenter(activity, activity).validateLoginMultiDns("alice", "alice-pass", arrayListOf(standInUrl))
        waitFor { activity.isFinishing }
        assertEquals(ImportDataActivity::class.java.name, activity.opened())
        assertEquals(standInUrl, loginPrefs.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, null))
    }

    @Test
    fun behindTheCheckOneStreamLogsIn() {
        AppConst.LOGIN_TYPE = AppConst.TYPE_ONESTREAM_API
        val activity = open()
        activity.refusedLogin("bob", "bob-pass")
        serverIs(standInUrl)
        LoginPresenter(activity, activity).validateAndGetAuthTokenOneStream("bob", "bob-pass")
        waitFor { activity.isFinishing }
        assertEquals(ImportDataActivity::class.java.name, activity.opened())
        assertEquals("bob", MultiUserDBHandler(app).allUsers.single().username)
        // A OneStream login saves the user and stores "N/A" for the trial flag.
        assertEquals("N/A", loginPrefs.getString(AppConst.LOGIN_PREF_IS_TRIAL, null))
    }

    @Test
    fun hardcodedBuildLogsInOnItsOwnServerWithoutThePanel() {
        AppConst.HARDCODED = true
        AppConst.HARDCODED_URL = standInUrl
        val activity = open()
        // With HARDCODED set, the screen's own submit goes straight to HARDCODED_URL and opens the
        // import, with no licence check to get around.
        activity.submit("alice", "alice-pass")
        waitFor { activity.isFinishing }
        assertEquals(ImportDataActivity::class.java.name, activity.opened())
    }
}
