package com.lanletor.gxmaxtvboxapp.activity

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.lanletor.gxmaxtvboxapp.databinding.ActivityMultiUserBinding
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.model.MultiUserDBModel
import com.lanletor.gxmaxtvboxapp.presenter.GetAppDNSPresenter
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Date

// The saved playlists: picking one logs it in again as the splash does (the licence check
// first), then opens the dashboard; "Add playlist" opens the login screen.
class MultiUserActivity : BaseActivity(), GetAppDNSInterface, LoginInterface {
    private var picked: MultiUserDBModel? = null
    private val loginPresenter by lazy { LoginPresenter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityMultiUserBinding.inflate(layoutInflater)
        setContentView(binding.root)
        for (user in Common.getMultiUserDBHandler()?.allUsers ?: arrayListOf()) {
            val item = layoutInflater.inflate(R.layout.item_multi_user, binding.llPlaylists, false) as TextView
            item.text = user.name.ifEmpty { user.username }
            item.setOnClickListener { relogin(user) }
            binding.llPlaylists.addView(item)
        }
        binding.llPlaylists.getChildAt(0)?.requestFocus()
        binding.btnAddPlaylist.setOnClickListener { startActivity(Intent(this, LoginActivity::class.java)) }
    }

    private fun relogin(user: MultiUserDBModel) {
        picked = user
        Common.GetRandomNumber()
        Common.setCurrentAPPType(user.loggedInUsing, this)
        GetAppDNSPresenter(this, this).checkAndValidateDNSFromPanel()
    }

    override fun onDNSReceivedSuccessfully(getAppDNSCallback: GetAppDNSCallback?) {
        val dns = getAppDNSCallback?.dns
        val expected = Common.md5(AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.FIREBASE_SALT_RETURNED + "*" +
                Common.getRandomNumber() + "*" + SimpleDateFormat("yyyy-MM").format(Date()))
        if (dns.isNullOrEmpty() || getAppDNSCallback.sc != expected) {
            onFailed(getString(R.string.status_suspend))
            return
        }
        getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, dns[0]).apply()
        if (picked?.loggedInUsing == AppConst.TYPE_ONESTREAM_API) {
            loginPresenter.validateAndGetAuthTokenOneStream(picked?.username, picked?.password)
        } else {
            loginPresenter.validateLogin(picked?.username, picked?.password)
        }
    }

    override fun onDNSReceivedFailed(message: String?) = onFailed(message)

    private fun loggedIn(auth: Int?, status: String?) {
        if (auth != 1 || status != "Active") {
            onFailed(getString(R.string.your_account_is_invalid_or_has_expired))
            return
        }
        Common.setUserID(picked!!.autoId, this)
        getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE).edit()
            .putString(AppConst.LOGIN_PREF_USERNAME, picked!!.username)
            .putString(AppConst.LOGIN_PREF_PASSWORD, picked!!.password)
            .putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, picked!!.name).apply()
        startActivity(Intent(this, DashboardTVActivity::class.java))
        finish()
    }

    override fun validateLogin(loginCallback: LoginCallback?, message: String?) =
        loggedIn(loginCallback?.userLoginInfo?.auth, loginCallback?.userLoginInfo?.status)

    override fun validateOneStreamAuthTokenSuccess(loginCallbackOneStreamAuthToken: LoginCallbackOneStreamAuthToken?) {
        val token = loginCallbackOneStreamAuthToken?.authTokenOneStream ?: return onFailed(null)
        Common.setOneStreamToken(token, this)
        loginPresenter.validateLoginOneStream(token)
    }

    override fun validateLoginOneStreamAPI(loginCallbackOneStream: LoginCallbackOneStream?) =
        loggedIn((loginCallbackOneStream?.userInfo?.auth as? Number)?.toInt(), loginCallbackOneStream?.userInfo?.status)

    override fun onFailed(message: String?) =
        Common.showToast(this, message ?: getString(R.string.invalid_playlist_credentials))

    override fun magFailedtoLogin(message: String?) = onFailed(message)
    override fun validateOneStreamAuthTokenFailed(message: String?) = onFailed(message)
    override fun validateOneStreamAuthTokenFailed(message: String?, dnsList: ArrayList<String>?) = onFailed(message)
    override fun stopLoader(message: String?) = onFailed(message)
    override fun stopLoaderMultiDNS(dnsList: ArrayList<String>?, message: String?) = onFailed(message)
    override fun magFailedtoLoginMultiDNS(dnsList: ArrayList<String>?, message: String?) = onFailed(message)
    override fun validateloginMultiDNS(loginCallback: LoginCallback?, message: String?, dnsList: ArrayList<String>?) =
        validateLogin(loginCallback, message)
    override fun reValidateLogin(loginCallback: LoginCallback?, username: String?, position: Int, lastPortalList: ArrayList<String>?) {}
    override fun validateLoginActivation(activationStatus: String?, message: String?) {}
    override fun validateLoginActivationFailed(message: String?) {}
    override fun atStart() {}
    override fun onFinish() {}
}
