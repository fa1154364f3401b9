/*
 * Checks LoginWithMobileActivity, which fetches a TV code from the panel, shows it, and later
 * reads back what the server holds for that code. The server's tvCodes map holds each issued code
 * as a JSON object, and the tests edit it to act as the mobile. They then advance the main looper
 * by 3000 ms so delayed work can run before checking the result.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.os.Looper
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.UNREACHABLE
import com.lanletor.gxmaxtvboxapp.startStandIn
import com.lanletor.gxmaxtvboxapp.utils.AppConst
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginWithMobileActivityTest {
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    private fun open() = Robolectric.buildActivity(LoginWithMobileActivity::class.java).setup().get()

    @Test
    fun theCodeIsShownAndOnceUsedItsCredentialsMeetTheLicenceCheck() {
        val screen = open()
        waitFor { screen.findViewById<android.widget.TextView>(R.id.tv_code).text.isNotEmpty() }
        val code = screen.findViewById<android.widget.TextView>(R.id.tv_code).text.toString()
        // The shown code must be one the server issued.
        assertTrue(server.tvCodes.containsKey(code))

        // The mobile marks the code used with a user's credentials.
        server.tvCodes[code]!!.addProperty("username", "bob")
        server.tvCodes[code]!!.addProperty("password", "bob-pass")
        // Advancing the looper lets the activity read the code again and find the credentials.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        // The credentials must reach the same refused licence check as in LoginActivityTest, and
        // they are stored in the login preferences first.
        waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.status_suspend) }
        val prefs = app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        assertEquals("bob", prefs.getString(AppConst.LOGIN_PREF_USERNAME, null))
        assertEquals("bob-pass", prefs.getString(AppConst.LOGIN_PREF_PASSWORD, null))
    }

    @Test
    fun anUnknownCodeOrAnUnreachablePanelShowsTheFailure() {
        val screen = open()
        val message = screen.findViewById<android.widget.TextView>(R.id.tv_message)
        waitFor { message.text == app.getString(R.string.enter_tv_code_on_mobile) }
        // Emptying the map makes the shown code unknown to the server, which must lead to the
        // "Invalid code" message.
        server.tvCodes.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        waitFor { message.text == "Invalid code" }

        // A second screen opened with an unreachable panel must show the something_wrong message.
        AppConst.SBP_PANEL_URL = UNREACHABLE
        val offline = open()
        waitFor { offline.findViewById<android.widget.TextView>(R.id.tv_message).text == app.getString(R.string.something_wrong) }
    }
}
