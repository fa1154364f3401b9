package com.lanletor.gxmaxtvboxapp.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.widget.EditText
import android.widget.TextView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.WebServiceHandler.RavSharedPrefrences
import com.lanletor.gxmaxtvboxapp.adapter.SliderAdapterExample
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.model.SliderItem
import com.lanletor.gxmaxtvboxapp.presenter.ActivationPresenter
import com.lanletor.gxmaxtvboxapp.presenter.GetAppDNSPresenter
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.androidnetworking.error.ANError
import org.json.JSONObject
import java.util.Locale

class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface, ActivationInterface,
    MainAsynListener<String>, OnBackClickListenerFromDialog, Requests.IRequestListener, GetAppDNSInterface {

    private var binding: ActivityLoginBinding? = null
    private var loginPresenter: LoginPresenter? = null

    private var getAppDNSPresenter: GetAppDNSPresenter? = null
    private var zoom_in: Animation? = null
    private var zoom_out: Animation? = null
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    private var etPlaylistName: EditText? = null
    private var progressDialog: CustomDialogProgressLoader? = null
    private lateinit var adapter: SliderAdapterExample
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null
    private var version: String? = null
    private var reqString: String? = null
    private var firstMdkey: String? = null
    private var secondMdkey: String? = null
    private lateinit var context: Context
    private var activationPresenter: ActivationPresenter? = null
    private var codeActivationUsername: String = ""
    private var codeActivationPassword: String = ""
    private var codeActivationMessage: String = ""
    private val sliderItem = ArrayList<SliderItem>()
    private var click = -1
    private var username: String = ""
    private var passwordGlobal: String = ""
    private var playlistName: String = ""
    private var loggedinusing: String = ""
    private var serverUrl: String = ""
    private var urls: String = ""
    private var nextDueDate: String = ""
    private var currentDate: Long = -1L
    private var playlistImagesList: ArrayList<String> = ArrayList()
    private var serverList: ArrayList<String> = ArrayList()

    private lateinit var playlistStatusDialog: AlertDialog

    class CustomDialogProgressLoader(c: Activity, val message: String) : Dialog(c) {
        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.custom_progress_loader)
            val msgText = findViewById<TextView>(R.id.progress_message)
            if (message.length > 0 || message != "") {
                msgText.text = message
            }
        }
    }

    override fun onError(error: ANError) {
        onFinish()
        try {
            Common.showToast(applicationContext, getString(R.string.activation_url_error))
        } catch (_: Exception) {
        }
    }

    override fun onPostSuccess(result: String?, requestCode: Int, success: Boolean) {
        if (success) {
            try {
                if (requestCode == 1 && result != null && result.isNotEmpty()) {
                    Common.jsonObj = JSONObject(result)
                    if (
                        Common.jsonObj?.getString("status").orEmpty()
                            .equals("true", ignoreCase = true)
                    ) {
                        urls = Common.jsonObj?.getString("su") ?: ""
                        nextDueDate = Common.jsonObj?.getString("ndd") ?: ""
                        currentDate = System.currentTimeMillis()

                        //do login

                        if (AppConst.CODE_ACTIVATOR) {
                            username = loginPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_USERNAME, ""
                            ).toString()
                            passwordGlobal = loginPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_PASSWORD, ""
                            ).toString()
                        } else {
                            username = etUsername?.text.toString().trim()
                            passwordGlobal = etPassword?.text.toString().trim()
                        }

                        RavSharedPrefrences.set_authurl(
                            this,
                            Common.jsonObj?.optString("su") ?: ""
                        )

                        secondMdkey =
                            Common.md5(
                                Common.jsonObj?.optString("su") + "*" + RavSharedPrefrences.get_salt(
                                    this
                                ) + "*" + Common.randomNumber
                            )

                        if (Common.jsonObj?.getString("sc")
                                .equals(secondMdkey, ignoreCase = true)
                        ) {
                            loginPreferencesSharedPref?.edit()
                                ?.putString(
                                    AppConst.LOGIN_PREF_SERVER_URL_MAG,
                                    RavSharedPrefrences.get_authurl(this@LoginActivity)
                                )?.apply()

                            if (AppConst.MULTIUSER_ACTIVE || AppConst.MULTIDNS_ACTIVE) {
                                storeServerUrls(urls.lowercase(Locale.getDefault()))
                            } else {
                                if (AppConst.LOGIN_TYPE == AppConst.TYPE_API) {
                                    loginPresenter?.validateLogin(username, passwordGlobal)
                                } else {
                                    loginPresenter?.validateAndGetAuthTokenOneStream(
                                        username,
                                        passwordGlobal
                                    )
                                }
                            }
                        } else {
                            onFinish()
                            onFailed(resources.getString(R.string.could_not_connect))
                        }
                    } else {
                        onFinish()
                        onFailed(resources.getString(R.string.status_suspend))
                    }
                }
            } catch (_: java.lang.Exception) {
            }
        } else {
            onFinish()
            onFailed(resources.getString(R.string.could_not_connect))
        }

    }


    override fun validateOneStreamAuthTokenFailed(message: String?) {
        loginFailed(message!!)
    }

    override fun validateOneStreamAuthTokenFailed(
        message: String?,
        mUrlList: java.util.ArrayList<String>?
    ) {
        try {
            if (mUrlList != null && mUrlList.isNotEmpty()) {
                loginPreferencesSharedPref?.edit()
                    ?.putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, mUrlList[0]?.trim())
                    ?.apply()
                mUrlList.removeAt(0)

                loginPresenter?.validateAndGetAuthTokenOneStream(username, passwordGlobal, mUrlList)
            } else {
                loginFailed(message!!)
            }

        } catch (_: Exception) {
        }
    }


    private fun arrangePlaylistImagesArray() {
        playlistImagesList.clear()
        playlistImagesList.add("0")
        playlistImagesList.add("1")
        playlistImagesList.add("2")
        playlistImagesList.add("3")
        playlistImagesList.add("4")
        playlistImagesList.add("5")
        playlistImagesList.add("6")
        playlistImagesList.add("7")
        playlistImagesList.add("8")
        playlistImagesList.add("9")
        playlistImagesList.add("10")
    }

    private fun authenticateUser() {
        if (AppConst.HARDCODED) {
            loginPreferencesSharedPref?.edit()
                ?.putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, AppConst.HARDCODED_URL)?.apply()
            serverUrl = AppConst.HARDCODED_URL

            if (AppConst.MULTIUSER_ACTIVE) {
                if (AppConst.LOGIN_TYPE == AppConst.TYPE_API) {
                    loggedinusing = AppConst.TYPE_API
                } else if (AppConst.LOGIN_TYPE == AppConst.TYPE_ONESTREAM_API) {
                    loggedinusing = AppConst.TYPE_ONESTREAM_API
                }
                storeServerUrls(AppConst.HARDCODED_URL)
            } else {
                if (AppConst.LOGIN_TYPE == AppConst.TYPE_API) {
                    loggedinusing = AppConst.TYPE_API
                    loginPresenter?.validateLogin(username, passwordGlobal)
                } else if (AppConst.LOGIN_TYPE == AppConst.TYPE_ONESTREAM_API) {
                    loggedinusing = AppConst.TYPE_ONESTREAM_API
                    loginPresenter?.validateAndGetAuthTokenOneStream(username, passwordGlobal)
                }
            }
        } else {
            if (AppConst.CODE_ACTIVATOR) {
                loggedinusing = AppConst.TYPE_CODES
                loginPreferencesSharedPref?.edit()
                    ?.putString(AppConst.LOGIN_PREF_SETACTIVATIONCODE, username)?.apply()

                atStart()
                playlistName = etPlaylistName?.text.toString()
                proceedToCodeActivation(username)
            } else {
                loggedinusing = AppConst.TYPE_API
                sequrityApi()
            }
        }
    }

    private fun checkIntentDataAndShow() {
        try {
            if (intent != null) {
                if (intent.hasExtra("title") && intent.hasExtra("message")) {
                    val pushTitle_ = intent.getStringExtra("title") ?: ""
                    val pushDesc_ = intent.getStringExtra("message") ?: ""
                    var pushImage_ = ""
                    if (intent.hasExtra("img")) {
                        pushImage_ = intent.getStringExtra("img") ?: ""
                    }
                    if (pushTitle_.isNotEmpty() && pushDesc_.isNotEmpty()) {
                        Common.showPushNotificationDataDialog(
                            this@LoginActivity,
                            pushTitle_,
                            pushDesc_,
                            pushImage_
                        )
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    // Nothing to release.
    private fun clearAWSCallbackMutationConnection() {
    }

}
