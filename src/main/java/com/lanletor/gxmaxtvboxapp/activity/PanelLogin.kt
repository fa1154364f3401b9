/*
 * start() records the app type and asks GetAppDNSPresenter for the panel's DNS list.
 * onDNSReceivedSuccessfully checks the response checksum, stores the first DNS as the server URL,
 * and starts the matching LoginPresenter call. The OneStream path takes two steps: an auth token
 * first, then the login with that token. Both kinds of result end in account(), which saves the
 * credentials and invokes loggedIn only for an active account. Every failure callback funnels into
 * onFailed's toast; the callbacks with empty bodies ignore their results.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.app.Activity
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.presenter.GetAppDNSPresenter
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Date

// A login as the splash makes it: the licence check at the SBP panel first, then the Xtream Codes
// or OneStream login on the server it names; an active account reaches [loggedIn], anything else
// a toast.
class PanelLogin(
    private val activity: Activity,
    private val username: String?,
    private val password: String?,
    private val type: String?,
    private val loggedIn: () -> Unit
) : GetAppDNSInterface, LoginInterface {
    /**
     * Created with the object; it is used only after the DNS check passes.
     */
    private val loginPresenter = LoginPresenter(this, activity)

    fun start() {
        // Runs before the DNS request, and both that request and the expected checksum below read
        // Common.getRandomNumber().
        Common.GetRandomNumber()
        Common.setCurrentAPPType(type, activity)
        GetAppDNSPresenter(this, activity).checkAndValidateDNSFromPanel()
    }

    override fun onDNSReceivedSuccessfully(getAppDNSCallback: GetAppDNSCallback?) {
        val dns = getAppDNSCallback?.dns
        // Built with FIREBASE_SALT_RETURNED instead of the salt used for requests, so a response
        // only matches when it carries this value for the same number and month.
        val expected = Common.md5(AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.FIREBASE_SALT_RETURNED + "*" +
                Common.getRandomNumber() + "*" + SimpleDateFormat("yyyy-MM").format(Date()))
        // A null or empty DNS list or a checksum mismatch ends with the status_suspend toast, and
        // loggedIn is never called.
        if (dns.isNullOrEmpty() || getAppDNSCallback.sc != expected) {
            onFailed(activity.getString(R.string.status_suspend))
            return
        }
        // Only the first DNS entry is kept, as the server URL.
        activity.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Activity.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, dns[0]).apply()
        // Only an exact TYPE_ONESTREAM_API match takes the token path; any other type, null
        // included, uses the Xtream Codes login.
        if (type == AppConst.TYPE_ONESTREAM_API) {
            loginPresenter.validateAndGetAuthTokenOneStream(username, password)
        } else {
            loginPresenter.validateLogin(username, password)
        }
    }

    override fun onDNSReceivedFailed(message: String?) = onFailed(message)

    private fun account(auth: Int?, status: String?) {
        // Both conditions must hold: auth 1 with status "Expired", or a null auth, fails with the
        // invalid-or-expired toast.
        if (auth != 1 || status != "Active") {
            onFailed(activity.getString(R.string.your_account_is_invalid_or_has_expired))
            return
        }
        activity.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Activity.MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_USERNAME, username)
            .putString(AppConst.LOGIN_PREF_PASSWORD, password).apply()
        loggedIn()
    }

    /**
     * Null callbacks pass nulls to account(), which then fails.
     */
    override fun validateLogin(loginCallback: LoginCallback?, message: String?) =
        account(loginCallback?.userLoginInfo?.auth, loginCallback?.userLoginInfo?.status)

    override fun validateOneStreamAuthTokenSuccess(loginCallbackOneStreamAuthToken: LoginCallbackOneStreamAuthToken?) {
        // A missing token ends in the default invalid-credentials toast.
        val token = loginCallbackOneStreamAuthToken?.authTokenOneStream ?: return onFailed(null)
        Common.setOneStreamToken(token, activity)
        loginPresenter.validateLoginOneStream(token)
    }

    /**
     * auth arrives as any Number, so 1 and 1.0 both become 1; a non-numeric value becomes null and
     * fails.
     */
    override fun validateLoginOneStreamAPI(loginCallbackOneStream: LoginCallbackOneStream?) =
        account((loginCallbackOneStream?.userInfo?.auth as? Number)?.toInt(), loginCallbackOneStream?.userInfo?.status)

    /**
     * A null message falls back to invalid_playlist_credentials.
     */
    override fun onFailed(message: String?) =
        Common.showToast(activity, message ?: activity.getString(R.string.invalid_playlist_credentials))

    override fun magFailedtoLogin(message: String?) = onFailed(message)
    override fun validateOneStreamAuthTokenFailed(message: String?) = onFailed(message)
    override fun validateOneStreamAuthTokenFailed(message: String?, dnsList: ArrayList<String>?) = onFailed(message)
    override fun stopLoader(message: String?) = onFailed(message)
    override fun stopLoaderMultiDNS(dnsList: ArrayList<String>?, message: String?) = onFailed(message)
    override fun magFailedtoLoginMultiDNS(dnsList: ArrayList<String>?, message: String?) = onFailed(message)
    /**
     * The multi-DNS result is handled like a single login; dnsList is ignored.
     */
    override fun validateloginMultiDNS(loginCallback: LoginCallback?, message: String?, dnsList: ArrayList<String>?) =
        validateLogin(loginCallback, message)
    override fun reValidateLogin(loginCallback: LoginCallback?, username: String?, position: Int, lastPortalList: ArrayList<String>?) {}
    override fun validateLoginActivation(activationStatus: String?, message: String?) {}
    override fun validateLoginActivationFailed(message: String?) {}
    override fun atStart() {}
    override fun onFinish() {}
}
