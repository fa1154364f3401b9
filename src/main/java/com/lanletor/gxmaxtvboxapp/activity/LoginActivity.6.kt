package com.lanletor.gxmaxtvboxapp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.callback.ActivationCallBack
import com.lanletor.gxmaxtvboxapp.callback.ActivationClientCallBack
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

/**
 * Receives login, activation and DNS results through several callback interfaces, and persists an
 * accepted login into login preferences and the multi-user store.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface,
    ActivationInterface, MainAsynListener<String>, OnBackClickListenerFromDialog,
    Requests.IRequestListener, GetAppDNSInterface {

    private var binding: ActivityLoginBinding? = null
    private lateinit var context: Context
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null
    private var username: String = ""
    private var passwordGlobal: String = ""
    private var playlistName: String = ""

    private var loggedinusing = ""

    fun showShadowBehindDialog() {
        binding?.viewDialogShadow?.visibility = View.VISIBLE
    }

    /**
     * The result is asserted non-null; a null message throws here rather than showing an empty
     * failure.
     */
    override fun stopLoader(result: String?) {
        loginFailed(result!!)
    }

    override fun stopLoaderMultiDNS(list: ArrayList<String>?, result: String?) {
        loginFailed(result!!)
    }

    override fun validateActiveLogin(back: ActivationCallBack?, url: String?) {
        sequrityApi()
        TODO("Not yet implemented")
    }

    /**
     * Reloads stored credentials into the fields before running the security call, so it uses the
     * last saved login.
     */
    override fun validateActiveLoginClient(back: ActivationClientCallBack?, url: String?) {
        username = loginPreferencesSharedPref?.getString(AppConst.LOGIN_PREF_USERNAME, "").toString()
        passwordGlobal =
            loginPreferencesSharedPref?.getString(AppConst.LOGIN_PREF_PASSWORD, "").toString()
        sequrityApi()
    }

    @SuppressLint("SimpleDateFormat")
    override fun validateLogin(loginTemp: LoginCallback?, url: String?) {

        // Both userLoginInfo and serverInfo must be present. A null callback or a missing section
        // goes to loginFailed with an empty message, not onFailed.
        if (loginTemp?.userLoginInfo != null && loginTemp.serverInfo != null) {

            if (loginTemp.userLoginInfo != null) {

                if (loginTemp.userLoginInfo?.auth == 1) {

                    val status: String? = loginTemp.userLoginInfo?.status

                    if (status == "Active") {

                        val username: String? = loginTemp.userLoginInfo?.username
                        // The password is kept only for API-type login. For any other LOGIN_TYPE
                        // an empty string is stored and used as the registration key.
                        val password: String =
                            if (AppConst.LOGIN_TYPE == AppConst.TYPE_API)
                                loginTemp.userLoginInfo?.password ?: ""
                            else ""
                        val port: String? = loginTemp.serverInfo?.port
                        val url: String? = loginTemp.serverInfo?.url
                        val exp_date: String? = loginTemp.userLoginInfo?.expDate
                        val is_trial: String? = loginTemp.userLoginInfo?.isTrial
                        val active_cons: String? = loginTemp.userLoginInfo?.activeCons
                        val created_at: String? = loginTemp.userLoginInfo?.createdAt
                        val max_connections: String? = loginTemp.userLoginInfo?.maxConnections
                        val allowed_output_formats = loginTemp.userLoginInfo?.allowedOutputFormats

                        val server_protocal: String? = loginTemp.serverInfo?.serverProtocal
                        val http_port: String? = loginTemp.serverInfo?.httpsPort
                        val rtmp_port: String? = loginTemp.serverInfo?.rtmpPort
                        val timezone: String? = loginTemp.serverInfo?.timezone

                        // Each value is written with its own edit/apply, so every apply is a
                        // separate asynchronous commit. A null server field stores null for that
                        // key, which removes it.
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_PASSWORD, password)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_PORT, port)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_URL, url)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_EXP_DATE, exp_date)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_IS_TRIAL, is_trial)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_ACTIVE_CONS, active_cons)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_CREATE_AT, created_at)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, max_connections)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_PROTOCOL, server_protocal)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_HTTPS_PORT, http_port)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_RTMP_PORT, rtmp_port)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, timezone)?.apply()



                        // Output format defaults to "ts" only when nothing is stored yet. A value
                        // the user already chose is kept across logins.
                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                ""
                            ) == ""
                        )
                            settingsPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "ts")?.apply()
                        // The fallback passed to getString is the default itself, so this only
                        // rewrites a value that is stored and explicitly empty.
                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_TIME_FORMAT,
                                AppConst.defaultTimeFormat
                            ) == ""
                        )
                            settingsPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_TIME_FORMAT, AppConst.defaultTimeFormat)
                                ?.apply()

                        val icon = getPlaylistIconForCurrentUser()

                        // Clears the poster list so posters from a previous account are not shown
                        // after switching users.
                        AppConst.homeFragmentPosterList.clear()
                        val common = Common
                        common.setCurrentAPPType(AppConst.TYPE_API, context)
                        val checkUserDataAlreadyExist = common.getMultiUserDBHandler()?.checkregistration(
                            playlistName,
                            username,
                            password,
                            AppConst.SERVER_URL_FOR_MULTI_USER,
                            AppConst.TYPE_API,
                            url
                        )
                        // A false result means this playlist/user/server combination is new: it is
                        // registered and becomes the current user. A true result leaves stored
                        // data untouched apart from the preference writes above, and reports a
                        // duplicate. A null handler throws here.
                        if (!checkUserDataAlreadyExist!!) {

                            common.getMultiUserDBHandler()?.addmultiusers(
                                playlistName,
                                username,
                                password,
                                AppConst.SERVER_URL_FOR_MULTI_USER,
                                url,
                                loggedinusing,
                                icon
                            )
                            // The lookup runs right after the insert and must find the new row;
                            // the !! throws if it returns null.
                            val autiId = common.getMultiUserDBHandler()?.getAutoIdLoggedInUser(
                                playlistName, username, password, url, loggedinusing, url
                            )!!

                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PASSWORD, password)?.apply()

                            // The new auto id becomes the active user id before ImportDataActivity
                            // starts, so the import works against this user.
                            common.setUserID(autiId, context)

                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, playlistName)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PLAYLIST_ICON, icon)?.apply()
                            // Posted to the main looper so the listener runs on the UI thread even
                            // when this callback arrives on another thread.
                            Handler(Looper.getMainLooper()).post {
                                onLoginValidatedOnMainThread(this)
                            }
                            // Failures while clearing the callback connection or the slider are
                            // ignored so navigation still goes ahead.
                            try {
                                clearAWSCallbackMutationConnection()
                                binding?.imageSlider?.stopAutoCycle()
                            } catch (e: Exception) {
                            }
                            // The loader is stopped before switching activities, and this activity
                            // is finished so Back does not return to login.
                            onFinish()
                            val mainIntent = Intent(this, ImportDataActivity::class.java)
                            startActivity(mainIntent)
                            finish()
                        } else {
                            onFinish()
                            showUserAlreadyExists()
                        }

                    } else {
                        // An authenticated account whose status is not "Active" gets a status
                        // dialog naming that status instead of being logged in.
                        onFinish()
                        showPlaylistStatusDialog(status)
                    }
                } else {
                    onFinish()
                    onFailed(resources.getString(R.string.invalid_playlist_credentials))
                }
            } else {
                onFinish()
                onFailed(resources.getString(R.string.invalid_server_response))
            }
        } else {
            loginFailed("")
        }
    }

    override fun validateLoginActivation(login: String?, url: String?) {
    }

    override fun validateLoginActivationFailed(url: String?) {
    }


}
