package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.view.View
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Date

/**
 * This is the login screen. It receives OneStream token and login results, saves the account to
 * preferences and the multi-user store, and then opens the import screen.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface,
    ActivationInterface, MainAsynListener<String>, OnBackClickListenerFromDialog,
    Requests.IRequestListener, GetAppDNSInterface {
    private var binding: ActivityLoginBinding? = null

    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null

    private var loginPresenter: LoginPresenter? = null

    private var expDateTimeStamp: String = ""
    private var timeNowTimeStamp: String = ""
    private var playlistName: String = ""
    private var username: String = ""
    private var passwordGlobal: String = ""
    private var serverUrl: String = ""
    private var umac: String = ""
    private var deviceId: String = ""

    private var loggedinusing = ""

    private lateinit var context: Context

    private fun getPlaylistIconForCurrentUser(): String {
        // The SERVERS check runs first, so a name containing both words gets the servers icon.
        // Only the three listed casings match; "sErvers" falls through to the group icon.
        return if (playlistName.contains("SERVERS")||playlistName.contains("servers")||playlistName.contains("Servers")) {
                AppConst.TAG_SERVERS__PLAYLIST_ICON
            }else if(playlistName.contains("STREAM")||playlistName.contains("stream")||playlistName.contains("Stream")) {
                AppConst.TAG_STREAM__PLAYLIST_ICON
            }else{
                AppConst.TAG_GROUP_PLAYLIST_ICON
            }
    }

    /**
     * Any open progress dialog is dismissed first, so the expired dialog is not shown over it.
     */
    private fun showPlaylistExpiredDialog(secsRemaining: String?) {
        dismiss()
        showExpiredDialog(context, secsRemaining,
            resources.getString(R.string.header_expired_buy_another_playlist))
    }



    override fun validateLoginOneStreamAPI(loginCallbackOneStream: LoginCallbackOneStream?) {
        run {
            // userInfo and serverInfo must both be present. If either is null, the response is
            // reported as an invalid server response before auth or status is read.
            if (!(loginCallbackOneStream?.userInfo == null || loginCallbackOneStream.serverInfo == null)) {
                // auth may arrive as a non-numeric value; it is parsed from its text then
                val auth = loginCallbackOneStream.userInfo?.auth
                // Only an auth value of 1 continues to the status check. Any other value is
                // reported as invalid playlist credentials.
                val authValue = if (auth is Number) auth.toInt() else auth.toString().toInt()
                if (authValue == 1) {
                    // The status must equal "Active" exactly. Any other status, including null, is
                    // passed to the playlist status dialog.
                    if (loginCallbackOneStream.userInfo?.status == "Active") {
                        var createdAtOneStreamTimeStamp =
                            loginCallbackOneStream.userInfo?.createdAt
                        var usernameOneStream = loginCallbackOneStream.userInfo?.username
                        var message = loginCallbackOneStream.userInfo?.message
                        var expireAtOneStream = loginCallbackOneStream.userInfo?.expireAt
                        var activeConnectionsOneStream =
                            loginCallbackOneStream.userInfo?.activeConnections
                        var maxConnectionsOneStream =
                            loginCallbackOneStream.userInfo?.maxConnections
                        var allowedOutputFormatsOneStream =
                            loginCallbackOneStream.userInfo?.allowedOutputFormats
                        var timeZoneOneStream = loginCallbackOneStream.serverInfo?.timeZone


                        val convertedCreatedAtDateTimeStamp: Date? =
                            Common.convertOneStreamDateTimeStringToHumanReadableDate(
                                createdAtOneStreamTimeStamp)
                        val humanReadableDate: String
                        val dateformat = SimpleDateFormat("MMMM dd, yyyy")
                        if (convertedCreatedAtDateTimeStamp != null) {
                            humanReadableDate = dateformat.format(
                                convertedCreatedAtDateTimeStamp,
                            ).toString()
                            // The stored creation date is replaced only when parsing succeeds, for
                            // example "March 05, 2024". Otherwise the raw value from the response
                            // is saved unchanged.
                            createdAtOneStreamTimeStamp = humanReadableDate
                        }

                        // These account details are written before the registration check. They
                        // are therefore saved even when the playlist turns out to be registered
                        // already.
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_USERNAME,
                                usernameOneStream)
                            ?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_PASSWORD,
                                passwordGlobal)
                            ?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_URL,
                                serverUrl)
                            ?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_EXP_DATE,
                                expireAtOneStream)
                            ?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_ACTIVE_CONS,
                                activeConnectionsOneStream)
                            ?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_CREATE_AT,
                                createdAtOneStreamTimeStamp)
                            ?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_MAX_CONNECTIONS,
                                maxConnectionsOneStream)
                            ?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE,
                                timeZoneOneStream)
                            ?.apply()
                        // This API gives no trial flag, so a fixed "N/A" is stored.
                        loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_IS_TRIAL, "N/A")
                            ?.apply()

                        // The "ts" default is written only when no format is stored or the stored
                        // one is empty, so an existing user choice is kept.
                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                "") == "") {
                            settingsPreferencesSharedPref?.edit()?.putString(
                                AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                "ts")
                                ?.apply()
                        }

                        // A missing key already yields the default here. The write below covers
                        // only a key that holds an empty string.
                        val settingsPrefTimeFormat = settingsPreferencesSharedPref?.getString(
                            AppConst.LOGIN_PREF_TIME_FORMAT,
                            AppConst.defaultTimeFormat)

                        if (settingsPrefTimeFormat == "") {
                            settingsPreferencesSharedPref?.edit()?.putString(
                                AppConst.LOGIN_PREF_TIME_FORMAT,
                                AppConst.defaultTimeFormat)
                                ?.apply()
                        }
                        val iconPlaylist = getPlaylistIconForCurrentUser()

                        // The poster list is cleared before the app type switches, so posters from
                        // the previous account are not carried into this one.
                        AppConst.homeFragmentPosterList.clear()
                        Common.setCurrentAPPType(AppConst.TYPE_ONESTREAM_API, context)

                        // A new multi-user row is added only when this exact playlist, username,
                        // password and server are not yet registered. Otherwise the user-exists
                        // message is shown and nothing is navigated.
                        if (!Common.getMultiUserDBHandler()?.checkregistration(playlistName,
                                usernameOneStream,
                                passwordGlobal,
                                serverUrl,
                                AppConst.TYPE_ONESTREAM_API,
                                serverUrl)!!) {
                            Common.getMultiUserDBHandler()?.addmultiusers(playlistName,
                                usernameOneStream,
                                passwordGlobal,
                                serverUrl,
                                serverUrl,
                                loggedinusing,
                                iconPlaylist)
                            // The auto id is looked up right after the insert, using the same
                            // values, so it refers to the row just added. It becomes the current
                            // user id.
                            val userId = Common.getMultiUserDBHandler()
                                ?.getAutoIdLoggedInUser(playlistName,
                                    usernameOneStream,
                                    passwordGlobal,
                                    serverUrl,
                                    loggedinusing,
                                    serverUrl)
                            Common.setUserID(userId!!, context)

                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PLAYLIST_NAME,
                                    playlistName)
                                ?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_USERNAME,
                                    usernameOneStream)
                                ?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PASSWORD,
                                    passwordGlobal)
                                ?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PLAYLIST_ICON,
                                    iconPlaylist)
                                ?.apply()

                            Handler(Looper.getMainLooper()).post {
                                if (Common.isEnableBackgroundSaveDataSettings(
                                        context)
                                ) {
                                }
                            }
                            // Failures in this cleanup are swallowed so they cannot stop
                            // navigation to the import screen.
                            try {
                                clearAWSCallbackMutationConnection()
                                binding!!.imageSlider.stopAutoCycle()
                            } catch (ignored: Exception) {
                            }
                            // Progress is ended before ImportDataActivity starts. finish() removes
                            // the login screen, so back does not return to it.
                            onFinish()
                            startActivity(Intent(this, ImportDataActivity::class.java))
                            finish()
                            return
                        }
                        onFinish()
                        showUserAlreadyExists()
                        return
                    }
                    onFinish()
                    showPlaylistStatusDialog(loginCallbackOneStream.userInfo?.status)
                    return
                }
                onFinish()
                onFailed(getString(R.string.invalid_playlist_credentials))
                return
            }
            onFinish()
            onFailed(this.resources.getString(R.string.invalid_server_response))
            return
        }

    }

    /**
     * An empty or missing token is reported on the main looper. A valid token is saved before
     * login validation starts, so it is already stored when that request runs.
     */
    override fun validateOneStreamAuthTokenSuccess(loginCallbackOneStreamAuthToken: LoginCallbackOneStreamAuthToken?) {
        try {
            val oneStreamToken = loginCallbackOneStreamAuthToken?.authTokenOneStream
            if (oneStreamToken.isNullOrEmpty()) {
                Handler(Looper.getMainLooper()).post {
                    onFailed("OneStream Auth Token is null or empty")
                }
            } else {
                Common.setOneStreamToken(oneStreamToken, context)
                loginPresenter?.validateLoginOneStream(oneStreamToken)
            }
        } catch (ignored: Exception) {
        }
    }


}
