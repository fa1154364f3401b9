/*
 * Runs the log-in-with-mobile flow as a chain of callbacks. onCreate settles a device id and asks
 * FirebasePresenter for a TV code. The presenter answers through the OnTVCodeProcessListener
 * methods. Once a code is shown, a verify request is posted every 3 seconds on the main-thread
 * handler until the panel reports the code "used" or answers with anything but "success". A "used"
 * answer runs PanelLogin, whose success lambda records the user in the multi-user database and
 * moves on to ImportDataActivity. `code` and `deviceId` are the state every request shares.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.callback.TVCodeGenerateCallBack
import com.lanletor.gxmaxtvboxapp.callback.TVCodeVerifyCallBack
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginWithMobileBinding
import com.lanletor.gxmaxtvboxapp.interfaces.OnTVCodeProcessListener
import com.lanletor.gxmaxtvboxapp.presenter.FirebasePresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

// Log in with mobile: the SBP panel gives a code for this TV, the user enters it in the mobile app,
// and once the panel says it was used, its credentials log in as the login screen's do (the
// licence check first); the new playlist is then imported.
class LoginWithMobileActivity : BaseActivity(), OnTVCodeProcessListener {
    private lateinit var binding: ActivityLoginWithMobileBinding
    private lateinit var presenter: FirebasePresenter
    private lateinit var deviceId: String
    /**
     * Bound to the main looper, so each delayed verify runs on the UI thread; onDestroy drops any
     * that are still pending.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stays empty until a code is generated; verifyLater is only reached after this is set, so
     * every verify request carries a non-empty code.
     */
    private var code = ""
    /**
     * A getter, so each read formats the current date again and a request built later carries the
     * month at that moment.
     */
    private val month get() = SimpleDateFormat("yyyy-MM").format(Date())

    // The request checksum, as GetAppDNSPresenter makes it.
    private fun sc() = Common.md5(AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.SBP_PANEL_SALT + "*" + Common.getRandomNumber() + "*" + month)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginWithMobileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A stored id is reused; a null or empty one is replaced by a random UUID, which the next
        // line saves so later runs send the same id.
        deviceId = Common.getDeviceUUID(this).takeUnless { it.isNullOrEmpty() } ?: UUID.randomUUID().toString()
        Common.setDeviceUUID(deviceId, this)
        // Runs before the first request is built, since both sc() and verifyTVCode read
        // Common.getRandomNumber().
        Common.GetRandomNumber()
        // Passed as OnTVCodeProcessListener so the presenter reports to the onTVCode… methods of
        // this activity.
        presenter = FirebasePresenter(this, this as OnTVCodeProcessListener)
        // Starts the chain: the answer arrives in onTVCodeGenerateSuccess or
        // onTVCodeGenerateFailed.
        presenter.generateTVCode(AppConst.SBP_PANEL_API_USERNAME, AppConst.SBP_PANEL_API_PASSWORD, month, sc(), deviceId, "")
    }

    override fun onDestroy() {
        // A null token removes every pending post, so no poll fires on a destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun failed(message: String?) {
        // With no message from the panel, the generic something_wrong text is shown.
        binding.tvMessage.text = message ?: getString(R.string.something_wrong)
    }

    /**
     * Schedules a single verify; polling continues only because a not-yet-used answer calls this
     * again.
     */
    private fun verifyLater() {
        handler.postDelayed({
            presenter.verifyTVCode(AppConst.SBP_PANEL_API_USERNAME, AppConst.SBP_PANEL_API_PASSWORD, month, sc(), deviceId, code, Common.getRandomNumber())
        }, 3000)
    }

    override fun onTVCodeGenerateSuccess(tvCodeGenerateCallBack: TVCodeGenerateCallBack?) {
        // A null callback also lands here, because `?.result` is then null and so not "success".
        if (tvCodeGenerateCallBack?.result != "success" || tvCodeGenerateCallBack.code.isNullOrEmpty()) {
            return failed(tvCodeGenerateCallBack?.message)
        }
        // The `!!` holds because the check above rejected a null or empty code.
        code = tvCodeGenerateCallBack.code!!
        binding.tvCode.text = code
        binding.tvMessage.text = getString(R.string.enter_tv_code_on_mobile)
        verifyLater()
    }

    override fun onTVCodeGenerateFailed() = failed(null)

    override fun onTVCodeVerificationSuccess(tvCodeVerifyCallBack: TVCodeVerifyCallBack?) {
        // Any non-"success" answer ends polling and shows the message.
        if (tvCodeVerifyCallBack?.result != "success") return failed(tvCodeVerifyCallBack?.message)
        // Any status other than "used", null included, schedules the next poll 3 seconds later.
        if (tvCodeVerifyCallBack.status != "used") return verifyLater()
        // Missing credentials become empty strings before they are saved and sent.
        val username = tvCodeVerifyCallBack.username ?: ""
        val password = tvCodeVerifyCallBack.password ?: ""
        // Saved before the panel login starts; PanelLogin writes the same two keys again once the
        // account proves active.
        getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_USERNAME, username).putString(AppConst.LOGIN_PREF_PASSWORD, password).apply()
        // The lambda runs only when PanelLogin finds the account active; failures end in a toast
        // and leave this screen open.
        PanelLogin(this, username, password, AppConst.LOGIN_TYPE) {
            // Reads the server URL that PanelLogin stored from the panel's first DNS entry.
            val server = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE)
                .getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "")
            val users = Common.getMultiUserDBHandler()!!
            // The user is only inserted when not already registered, so logging in again with the
            // same credentials and server adds no second row.
            if (!users.checkregistration("", username, password, AppConst.SERVER_URL_FOR_MULTI_USER, AppConst.LOGIN_TYPE, server)) {
                users.addmultiusers("", username, password, AppConst.SERVER_URL_FOR_MULTI_USER, server, AppConst.LOGIN_TYPE, "1")
            }
            // The lookup follows any insert, so the row exists; its auto id becomes the current
            // user.
            Common.setUserID(users.getAutoIdLoggedInUser("", username, password, AppConst.SERVER_URL_FOR_MULTI_USER, AppConst.LOGIN_TYPE, server)!!, this)
            startActivity(Intent(this, ImportDataActivity::class.java))
            // Finishing keeps Back from returning to a screen whose code is already used.
            finish()
        }.start()
    }

    override fun onTVCodeVerificationFailed() = failed(null)
}
