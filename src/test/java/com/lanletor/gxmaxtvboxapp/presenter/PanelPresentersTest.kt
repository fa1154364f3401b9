/*
 * Robolectric tests that call GetAppDNSPresenter and FirebasePresenter against the server from
 * startStandIn and read the outcome from small recording listeners. They wait with waitFor, since
 * replies come back asynchronously. Setting AppConst.SBP_PANEL_URL to UNREACHABLE drives the same
 * calls into their failure callbacks. server.devices and server.tvCodes expose the server's
 * records, so a test can check what a request stored and change a code's record between calls.
 */
package com.lanletor.gxmaxtvboxapp.presenter

import android.content.Context
import com.lanletor.gxmaxtvboxapp.UNREACHABLE
import com.lanletor.gxmaxtvboxapp.callback.AddDeviceFirebaseCallback
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback
import com.lanletor.gxmaxtvboxapp.callback.TVCodeGenerateCallBack
import com.lanletor.gxmaxtvboxapp.callback.TVCodeVerifyCallBack
import com.lanletor.gxmaxtvboxapp.interfaces.FirebaseInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.OnTVCodeProcessListener
import com.lanletor.gxmaxtvboxapp.startStandIn
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PanelPresentersTest {
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() = server.stop()

    /**
     * Each field stays null until its callback runs, which is the condition the tests wait on.
     */
    private class DnsListener : GetAppDNSInterface {
        var answer: GetAppDNSCallback? = null
        var failure: String? = null
        override fun onDNSReceivedSuccessfully(getAppDNSCallback: GetAppDNSCallback?) { answer = getAppDNSCallback }
        override fun onDNSReceivedFailed(message: String?) { failure = message }
    }

    private class CodeListener : OnTVCodeProcessListener {
        var generated: TVCodeGenerateCallBack? = null
        var verified: TVCodeVerifyCallBack? = null
        var generateFailed = false
        var verifyFailed = false
        override fun onTVCodeGenerateSuccess(tvCodeGenerateCallBack: TVCodeGenerateCallBack?) { generated = tvCodeGenerateCallBack }
        override fun onTVCodeGenerateFailed() { generateFailed = true }
        override fun onTVCodeVerificationSuccess(tvCodeVerifyCallBack: TVCodeVerifyCallBack?) { verified = tvCodeVerifyCallBack }
        override fun onTVCodeVerificationFailed() { verifyFailed = true }
    }

    @Test
    fun dnsCheckIsRefusedAndAnUnreachablePanelFails() {
        val listener = DnsListener()
        GetAppDNSPresenter(listener, app).checkAndValidateDNSFromPanel()
        waitFor { listener.answer != null }
        // The panel's refusal arrives through the success callback as an answer with no dns, not
        // through onDNSReceivedFailed.
        assertTrue(listener.answer!!.dns.isNullOrEmpty())

        AppConst.SBP_PANEL_URL = UNREACHABLE
        val unreachable = DnsListener()
        GetAppDNSPresenter(unreachable, app).checkAndValidateDNSFromPanel()
        waitFor { unreachable.failure != null }
        // An unreachable panel gives the failure callback the app's something_wrong string.
        assertEquals(app.getString(com.lanletor.gxmaxtvboxapp.R.string.something_wrong), unreachable.failure)
    }

    @Test
    fun addDeviceStoresTheTokenAndTellsTheInterface() {
        var added: AddDeviceFirebaseCallback? = null
        FirebasePresenter(app, FirebaseInterface { added = it })
            .addDeviceFirebase("", "", "2026-12", "", "device-7", "living room")
        waitFor { added != null }
        assertEquals("success", added!!.result)
        // The fifth argument is the device token: the server keys its device table by it, with the
        // sixth argument as value, and it is also kept under PREF_FIREBASE_TOKEN in the settings
        // preferences.
        assertEquals("living room", server.devices["device-7"])
        val settings = app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        assertEquals("device-7", settings.getString(AppConst.PREF_FIREBASE_TOKEN, null))
    }

    @Test
    fun tvCodeIsGeneratedThenVerifiedOnceUsed() {
        val listener = CodeListener()
        val presenter = FirebasePresenter(app, listener as OnTVCodeProcessListener)
        presenter.generateTVCode("", "", "2026-12", "", "device-7", "")
        waitFor { listener.generated != null }
        val code = listener.generated!!.code!!
        // The server records each generated code with the device_id it was asked for.
        assertEquals("device-7", server.tvCodes[code]!!.get("device_id").asString)

        // Before any credentials are attached to the code, verification reports pending.
        presenter.verifyTVCode("", "", "2026-12", "", "device-7", code, "1")
        waitFor { listener.verified != null }
        assertEquals("pending", listener.verified!!.status)

        // Adding username and password to the server's record of the code turns the next
        // verification into used, carrying those credentials.
        server.tvCodes[code]!!.addProperty("username", "bob")
        server.tvCodes[code]!!.addProperty("password", "bob-pass")
        // Clearing the old answer makes the wait below hold until the new reply arrives instead of
        // passing at once.
        listener.verified = null
        presenter.verifyTVCode("", "", "2026-12", "", "device-7", code, "1")
        waitFor { listener.verified != null }
        assertEquals("used", listener.verified!!.status)
        assertEquals("bob", listener.verified!!.username)
        // The used verification also leaves the static AppConst.requestCompleted set.
        assertTrue(AppConst.requestCompleted)

        presenter.verifyTVCode("", "", "2026-12", "", "device-7", "000000", "1")
        listener.verified = null
        waitFor { listener.verified != null }
        // A code the server never issued still comes back through the success callback, with
        // result error.
        assertEquals("error", listener.verified!!.result)

        AppConst.SBP_PANEL_URL = UNREACHABLE
        presenter.generateTVCode("", "", "2026-12", "", "device-7", "")
        presenter.verifyTVCode("", "", "2026-12", "", "device-7", code, "1")
        // With the panel unreachable both calls end in their failure callbacks, and the wait needs
        // both flags.
        waitFor { listener.generateFailed && listener.verifyFailed }
    }
}
