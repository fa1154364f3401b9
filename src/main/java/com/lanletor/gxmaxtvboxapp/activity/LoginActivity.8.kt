package com.lanletor.gxmaxtvboxapp.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.lanletor.gxmaxtvboxapp.R.id
import com.lanletor.gxmaxtvboxapp.R.layout
import com.lanletor.gxmaxtvboxapp.R.string
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_ACTIVE_CONS
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_ALLOWED_FORMAT
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_CREATE_AT
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_EXP_DATE
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_IS_TRIAL
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_MAC_ADDRESS
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_MAX_CONNECTIONS
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_PASSWORD
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_PLAYLIST_ICON
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_PLAYLIST_NAME
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_PORTAL_URL
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_HTTPS_PORT
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_PORT
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_PROTOCOL
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_RTMP_PORT
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_TIME_ZONE
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_URL
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_SERVER_URL_MAG
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_TIME_FORMAT
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_PREF_USERNAME
import com.lanletor.gxmaxtvboxapp.utils.AppConst.LOGIN_TYPE
import com.lanletor.gxmaxtvboxapp.utils.AppConst.SERVER_URL_FOR_MULTI_USER
import com.lanletor.gxmaxtvboxapp.utils.AppConst.TYPE_API
import com.lanletor.gxmaxtvboxapp.utils.AppConst.defaultTimeFormat
import com.lanletor.gxmaxtvboxapp.utils.AppConst.homeFragmentPosterList
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.utils.Utils
import java.io.IOException

@Suppress("NAME_SHADOWING", "DEPRECATION", "KotlinConstantConditions", "LocalVariableName")
class LoginActivity: BaseActivity(), View.OnClickListener, LoginInterface, ActivationInterface, MainAsynListener<String>,
    OnBackClickListenerFromDialog, Requests.IRequestListener, GetAppDNSInterface {

    private var binding: ActivityLoginBinding? = null
    private lateinit var context: Context
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null
    private var username = ""
    private var playlistName = ""
    private var loggedinusing = ""
    private var loginPresenter: LoginPresenter? = null
    private var passwordGlobal = ""

    override fun validateloginMultiDNS(loginCallback: LoginCallback?, errorMessage: String?, urlArr: ArrayList<String>?) {

        // A null login info or server info means this host gave no usable answer, so the next
        // candidate host is tried; any non-null pair counts as a reply and is judged on auth and
        // status.
        if (loginCallback?.userLoginInfo == null ||
            loginCallback.serverInfo == null) {
            if (urlArr != null && urlArr.size>0) {
                // Try the next DNS entry from the list
                try {
                    // The host being tried is stored before the request so a later success can be
                    // traced back to it; it is removed from the list so each retry shrinks it and
                    // the chain ends once the list is empty.
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_URL_MAG, urlArr[0]?.trim())?.apply()
                    urlArr.removeAt(0)
                    // Recursion through the presenter: each failed reply calls back here with the
                    // shortened list, so for three hosts at most three requests run before the
                    // failure message.
                    loginPresenter?.validateLoginMultiDns(username, passwordGlobal, urlArr)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                // onFinish closes the progress UI before any dialog or message is shown on every
                // exit path below.
                onFinish()
                onFailed(resources.getString(string.invalid_server_response))
            }
        } else {
            if (loginCallback.userLoginInfo != null) {
                if (loginCallback.userLoginInfo?.auth == 1) {
                    if (loginCallback.userLoginInfo?.status == "Active") {
                        val userName = loginCallback.userLoginInfo?.username
                        // A password is stored only for the API login type; for every other type
                        // an empty string is saved, registered and used to look up the user id.
                        val password = if (LOGIN_TYPE == TYPE_API) {
                            loginCallback.userLoginInfo?.password ?: ""
                        } else {
                            ""
                        }
                        val serverPort = loginCallback.serverInfo?.port
                        val serverUrl = loginCallback.serverInfo?.url
                        val expDate = loginCallback.userLoginInfo?.expDate
                        val isTrial = loginCallback.userLoginInfo?.isTrial
                        val activeCons = loginCallback.userLoginInfo?.activeCons
                        val createdAt = loginCallback.userLoginInfo?.createdAt
                        val maxConnections = loginCallback.userLoginInfo?.maxConnections
                        val allowedOutoutFormats = loginCallback.userLoginInfo?.allowedOutputFormats
                        val serverProtocal = loginCallback.serverInfo?.serverProtocal
                        val httpsPort = loginCallback.serverInfo?.httpsPort
                        val rtmpPort = loginCallback.serverInfo?.rtmpPort
                        val timeZone = loginCallback.serverInfo?.timezone
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_USERNAME, userName)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PASSWORD, password)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_PORT, serverPort)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_URL, serverUrl)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_EXP_DATE, expDate)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_IS_TRIAL, isTrial)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_ACTIVE_CONS, activeCons)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_CREATE_AT, createdAt)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_MAX_CONNECTIONS, maxConnections)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_PROTOCOL, serverProtocal)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_RTMP_PORT, rtmpPort)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_TIME_ZONE, timeZone)?.apply()

                        // The allowed format defaults to "ts" only when the setting is absent or
                        // empty, so an earlier user choice is kept.
                        if (settingsPreferencesSharedPref?.getString(LOGIN_PREF_ALLOWED_FORMAT, "")?.isEmpty() == true) {
                            settingsPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_ALLOWED_FORMAT, "ts")?.apply()
                        }
                        // Because the read defaults to defaultTimeFormat, this write happens only
                        // when an empty value was saved explicitly.
                        if (settingsPreferencesSharedPref?.getString(LOGIN_PREF_TIME_FORMAT, defaultTimeFormat)?.isEmpty() == true) {
                            settingsPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_TIME_FORMAT, defaultTimeFormat)?.apply()
                        }
                        val iconUrl = getPlaylistIconForCurrentUser()

                        // The cached poster list is cleared so the home screen of the new account
                        // does not show items from the previous one.
                        homeFragmentPosterList.clear()
                        Common.setCurrentAPPType(TYPE_API, context)
                        // The duplicate check covers playlist name, user, password, multi-user
                        // server constant, type and server URL; a match blocks the login and shows
                        // the already-exists dialog instead of adding a second row.
                        if (!Common.getMultiUserDBHandler()?.checkregistration(playlistName, userName, password, SERVER_URL_FOR_MULTI_USER, TYPE_API, serverUrl)!!) {
                            Common.getMultiUserDBHandler()?.addmultiusers(playlistName, userName, password, SERVER_URL_FOR_MULTI_USER, serverUrl, loggedinusing, iconUrl)
                            // The auto id is read back after the insert and becomes the current
                            // user id, so it has to follow addmultiusers; the not-null assertion
                            // throws if the handler or the row is missing.
                            val loggedInUserAutoId = Common.getMultiUserDBHandler()?.getAutoIdLoggedInUser(playlistName, userName, password, serverUrl, loggedinusing, serverUrl)!!
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PASSWORD, password)?.apply()
                            Common.setUserID(loggedInUserAutoId, context)
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PLAYLIST_NAME, playlistName)?.apply()
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_USERNAME, userName)?.apply()
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PLAYLIST_ICON, iconUrl)?.apply()

                            // The portal URL and MAC address are written in a posted task on the
                            // main looper, so they land after this method returns and after
                            // ImportDataActivity has been started.
                            Handler(Looper.getMainLooper()).post {
                                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PORTAL_URL, "NA")?.apply()
                                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_MAC_ADDRESS, Utils.getWifiMacAddress(context))?.apply()
                            }
                            // Any exception from these two cleanup calls is dropped so a cleanup
                            // error cannot stop the move to data import.
                            try {
                                clearAWSCallbackMutationConnection()
                                binding?.imageSlider?.stopAutoCycle()
                            } catch (e: java.lang.Exception) {

                            }
                            onFinish()
                            // finish removes the login screen from the back stack, so going back
                            // from the import screen does not return here.
                            startActivity(Intent(this@LoginActivity, ImportDataActivity::class.java))
                            finish()
                        } else {
                            onFinish()
                            showUserAlreadyExists()
                        }
                    } else {
                        onFinish()
                        // Credentials passed (auth is 1) but the status is not "Active"; the
                        // dialog receives the status text from the server as it is.
                        showPlaylistStatusDialog(loginCallback.userLoginInfo?.status)
                    }
                } else {
                    onFinish()
                    onFailed(getString(string.invalid_playlist_credentials))
                }
            } else {
                onFinish()
                onFailed(resources.getString(string.invalid_server_response))
            }
        }
    }

    /**
     * Small modal loader; message is kept in the constructor because the text view exists only
     * after setContentView in onCreate.
     */
    class CustomDialogProgressLoader(c: Activity, val message: String): Dialog(c) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(layout.custom_progress_loader)
            val message_txt = findViewById<TextView>(id.progress_message)
            // An empty message leaves the layout's own default text in place.
            if (message.isNotEmpty() || message != "") {
                message_txt.text = message
            }
        }
    }
}
