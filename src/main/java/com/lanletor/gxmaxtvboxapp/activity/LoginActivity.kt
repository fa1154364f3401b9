/*
 * Runs the login screen: it builds the credential fields in code, switches the form between
 * activation-code, multi-user and single-user layouts, and chains asynchronous checks before a
 * playlist is saved. A submit reads the fields, creates fresh presenters, validates input and
 * calls authenticateUser, which uses a hardcoded server, starts code activation, or asks the DNS
 * presenter for server addresses. A server list is tried one entry at a time: each failure
 * callback writes the head entry to login preferences, removes it and asks the presenter again
 * until the list runs out. On an active account the validate callbacks copy account fields into
 * SharedPreferences, register the playlist in the multi-user database and open ImportDataActivity,
 * while failure paths call onFinish to drop the progress loader. The random number set in onCreate
 * feeds the hash checks in onPostSuccess and onDNSReceivedSuccessfully.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.androidnetworking.error.ANError
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.R.id
import com.lanletor.gxmaxtvboxapp.R.layout
import com.lanletor.gxmaxtvboxapp.R.string
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.WebServiceHandler.RavSharedPrefrences
import com.lanletor.gxmaxtvboxapp.adapter.SliderAdapterExample
import com.lanletor.gxmaxtvboxapp.callback.ActivationCallBack
import com.lanletor.gxmaxtvboxapp.callback.ActivationClientCallBack
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.database.MultiUserDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.model.MultiUserDBModel
import com.lanletor.gxmaxtvboxapp.model.SliderItem
import com.lanletor.gxmaxtvboxapp.presenter.ActivationPresenter
import com.lanletor.gxmaxtvboxapp.presenter.GetAppDNSPresenter
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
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
import java.lang.reflect.Modifier
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.Random
import java.util.UUID
import kotlin.system.exitProcess
import org.json.JSONObject

/**
 * Receives results from the login, activation and DNS presenters and from the Requests helper
 * through the implemented interfaces; username, passwordGlobal, playlistName, serverUrl and
 * loggedinusing are shared state those callbacks read after submit() or onResponse() has set them.
 */
class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface, ActivationInterface,
    MainAsynListener<String>, OnBackClickListenerFromDialog, Requests.IRequestListener, GetAppDNSInterface {

    /**
     * Inflated in onCreate; nearly every view access goes through it, so it must be set before
     * createLayout, setupSlider or any callback touches the UI.
     */
    private var binding: ActivityLoginBinding? = null
    /**
     * Null until submit() creates it; every retry callback calls back into it with the shortened
     * server list, so a new submit replaces the presenter used by later calls.
     */
    private var loginPresenter: LoginPresenter? = null

    /**
     * Created alongside loginPresenter in submit(); sequrityApi() does nothing while it is still
     * null.
     */
    private var getAppDNSPresenter: GetAppDNSPresenter? = null
    /**
     * Loaded in onCreate, with RTL variants picked when the selected locale is right-to-left.
     */
    private var zoom_in: Animation? = null
    private var zoom_out: Animation? = null
    /**
     * Built in createLayout rather than inflated; in code-activation mode this field holds the
     * activation code instead of a username.
     */
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    private var etPlaylistName: EditText? = null
    /**
     * Replaced on every showProgressLoader call, so dismissProgressLoader only reaches the most
     * recently shown loader.
     */
    private var progressDialog: CustomDialogProgressLoader? = null
    private lateinit var adapter: SliderAdapterExample
    /**
     * Both preference handles are opened in initializeSharedPrefs during onCreate and stay null
     * before that, which the ?. calls tolerate silently.
     */
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null
    /**
     * Filled in onCreate by appVersionName and deviceVersion respectively.
     */
    private var version: String? = null
    private var reqString: String? = null
    private var firstMdkey: String? = null
    /**
     * Holds the md5 computed in onPostSuccess that the "sc" value of the reply must match.
     */
    private var secondMdkey: String? = null
    private lateinit var context: Context
    private var activationPresenter: ActivationPresenter? = null
    /**
     * Filled from the activation reply in onResponse; the message is also what the alert shows
     * when the reply carries no credentials.
     */
    private var codeActivationUsername: String = ""
    private var codeActivationPassword: String = ""
    private var codeActivationMessage: String = ""
    private val sliderItem = ArrayList<SliderItem>()
    /**
     * Password visibility state for the eye toggle: -1 means hidden, 0 means shown; each click
     * moves it between those two values.
     */
    private var click = -1
    /**
     * Credentials shared by all async steps; set from the fields in submit(), from preferences in
     * code mode, or from the activation reply.
     */
    private var username: String = ""
    private var passwordGlobal: String = ""
    /**
     * Used as the playlist name in database rows; submit() sets "User N" in multi-user mode and
     * authenticateUser overwrites it from the field in code mode.
     */
    private var playlistName: String = ""
    /**
     * Login method recorded with each new database row; set in authenticateUser before any
     * validation call.
     */
    private var loggedinusing: String = ""
    /**
     * Head of the server list as split by storeServerUrls or the hardcoded URL; the OneStream
     * success path stores it as the server URL.
     */
    private var serverUrl: String = ""
    /**
     * Raw "su" value from the reply in onPostSuccess, split later by storeServerUrls.
     */
    private var urls: String = ""
    private var nextDueDate: String = ""
    private var currentDate: Long = -1L
    /**
     * Icon names indexed by getPlaylistIconForCurrentUser; filled in onCreate by
     * arrangePlaylistImagesArray.
     */
    private var playlistImagesList: ArrayList<String> = ArrayList()
    /**
     * Remaining servers still to try; storeServerUrls fills it and removes the head before handing
     * the rest to the presenter.
     */
    private var serverList: ArrayList<String> = ArrayList()

    /**
     * Assigned inside the runnable posted by showPlaylistStatusDialog; its close button reads it
     * only on click, after the assignment has run.
     */
    private lateinit var playlistStatusDialog: AlertDialog

    /**
     * Full-screen loader dialog; the message replaces the layout text only when it is not empty,
     * so passing "" keeps the text defined in the layout.
     */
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

    /**
     * Error callback from the Requests helper: drops the loader first, then toasts, with any toast
     * failure swallowed.
     */
    override fun onError(error: ANError) {
        onFinish()
        try {
            Common.showToast(applicationContext, getString(R.string.activation_url_error))
        } catch (_: Exception) {
        }
    }

    /**
     * Handles the Requests reply: only request code 1 with a non-empty body is processed; the body
     * is parsed into the shared Common.jsonObj, its "status" must read "true" ignoring case, and
     * its "sc" must equal an md5 built from "su", the stored salt and the random number from
     * onCreate. Only then is the server data stored and validation started; a false status, hash
     * mismatch or unsuccessful request ends with the loader dismissed and a toast, and any
     * exception during parsing is swallowed.
     */
    override fun onPostSuccess(result: String?, requestCode: Int, success: Boolean) {
        if (success) {
            try {
                if (requestCode == 1 && result != null && result.isNotEmpty()) {
                    Common.jsonObj = JSONObject(result)
                    if (
                        Common.jsonObj?.getString("status").orEmpty()
                            .equals("true", ignoreCase = true)
                    ) {
                        // getString throws when a key is absent; that exception lands in the outer
                        // catch and ends the method without a message.
                        urls = Common.jsonObj?.getString("su") ?: ""
                        nextDueDate = Common.jsonObj?.getString("ndd") ?: ""
                        currentDate = System.currentTimeMillis()

                        //do login

                        if (AppConst.CODE_ACTIVATOR) {
                            // In code mode the credentials come from preferences written by
                            // onResponse, not from the form fields.
                            username = loginPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_USERNAME, ""
                            ).toString()
                            passwordGlobal = loginPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_PASSWORD, ""
                            ).toString()
                        } else {
                            // Trimmed here, unlike submit(), so leading or trailing spaces are
                            // dropped on this path.
                            username = etUsername?.text.toString().trim()
                            passwordGlobal = etPassword?.text.toString().trim()
                        }

                        RavSharedPrefrences.set_authurl(
                            this,
                            Common.jsonObj?.optString("su") ?: ""
                        )

                        // Built as su + "*" + salt + "*" + random number; the random number is set
                        // once per onCreate, so the server must hash with the same value sent for
                        // this session.
                        secondMdkey =
                            Common.md5(
                                Common.jsonObj?.optString("su") + "*" + RavSharedPrefrences.get_salt(
                                    this
                                ) + "*" + Common.randomNumber
                            )

                        if (Common.jsonObj?.getString("sc")
                                .equals(secondMdkey, ignoreCase = true)
                        ) {
                            // Stores the whole auth URL before validation; in multi-user or
                            // multi-DNS mode storeServerUrls overwrites it with the first split
                            // entry.
                            loginPreferencesSharedPref?.edit()
                                ?.putString(
                                    AppConst.LOGIN_PREF_SERVER_URL_MAG,
                                    RavSharedPrefrences.get_authurl(this@LoginActivity)
                                )?.apply()

                            // Lowercased before splitting, so every server entry tried later is in
                            // lowercase.
                            if (AppConst.MULTIUSER_ACTIVE || AppConst.MULTIDNS_ACTIVE) {
                                storeServerUrls(urls.lowercase(Locale.getDefault()))
                            } else {
                                // With a single server the presenter validates directly, choosing
                                // the plain API or the OneStream token flow by LOGIN_TYPE.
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
                            // A hash mismatch is reported as a connection failure rather than a
                            // suspension.
                            onFinish()
                            onFailed(resources.getString(R.string.could_not_connect))
                        }
                    } else {
                        // Any status other than "true" is shown as a suspended status.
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

    /**
     * Terminal form without a list: the failure goes straight to loginFailed, which dismisses the
     * loader on the main thread.
     */
    override fun validateOneStreamAuthTokenFailed(message: String?) {
        loginFailed(message!!)
    }

    /**
     * Retry step of the OneStream token flow: with servers left, the head is trimmed into
     * LOGIN_PREF_SERVER_URL_MAG, removed from the same list object, and the token request repeats
     * with the rest. Example: list [b, c] stores b and retries with [c]; the next failure stores c
     * and retries with []; a failure with the empty list reports the message.
     */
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

    /**
     * Eleven icon names, "0" to "10"; must be filled before the first successful login because
     * getPlaylistIconForCurrentUser indexes into it without a bounds check of its own.
     */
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

    /**
     * Picks the route for a submit: a hardcoded server skips the DNS step and validates directly,
     * or splits its URL in multi-user mode; otherwise code mode starts activation and the plain
     * mode asks the DNS presenter. A LOGIN_TYPE matching neither API type leaves the hardcoded
     * branch without any validation call.
     */
    private fun authenticateUser() {
        if (AppConst.HARDCODED) {
            // The hardcoded URL is written to preferences and serverUrl before validation, so the
            // OneStream success path can store it.
            loginPreferencesSharedPref?.edit()
                ?.putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, AppConst.HARDCODED_URL)?.apply()
            serverUrl = AppConst.HARDCODED_URL

            if (AppConst.MULTIUSER_ACTIVE) {
                if (AppConst.LOGIN_TYPE == AppConst.TYPE_API) {
                    loggedinusing = AppConst.TYPE_API
                } else if (AppConst.LOGIN_TYPE == AppConst.TYPE_ONESTREAM_API) {
                    loggedinusing = AppConst.TYPE_ONESTREAM_API
                }
                // storeServerUrls splits on commas, so a hardcoded URL holding several
                // comma-separated servers is tried one by one.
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
            // Code mode records the code itself as the activation code before the activation
            // request starts.
            if (AppConst.CODE_ACTIVATOR) {
                loggedinusing = AppConst.TYPE_CODES
                loginPreferencesSharedPref?.edit()
                    ?.putString(AppConst.LOGIN_PREF_SETACTIVATIONCODE, username)?.apply()

                atStart()
                // In code mode the playlist name comes from the visible field, replacing any "User
                // N" name submit() may have set.
                playlistName = etPlaylistName?.text.toString()
                proceedToCodeActivation(username)
            } else {
                loggedinusing = AppConst.TYPE_API
                sequrityApi()
            }
        }
    }

    /**
     * Shows a push message dialog when the launching intent carries non-empty "title" and
     * "message" extras; "img" is optional and defaults to an empty string; failures are swallowed.
     */
    private fun checkIntentDataAndShow() {
        try {
            if (intent != null) {
                if (intent.hasExtra("title") && intent.hasExtra("message")) {
                    val pushTitle = intent.getStringExtra("title") ?: ""
                    val pushDesc = intent.getStringExtra("message") ?: ""
                    var pushImage = ""
                    if (intent.hasExtra("img")) {
                        pushImage = intent.getStringExtra("img") ?: ""
                    }
                    if (pushTitle.isNotEmpty() && pushDesc.isNotEmpty()) {
                        Common.showPushNotificationDataDialog(
                            this@LoginActivity,
                            pushTitle,
                            pushDesc,
                            pushImage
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

    /**
     * Builds the playlist name, username and password fields in code with fixed ids 101, 102 and
     * 103, so focus rules here and in setLayoutForSingleMultiUser can refer to them; all three
     * share one LayoutParams object filling their parent container.
     */
    @SuppressLint("ResourceType")
    private fun createLayout() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        etPlaylistName = EditText(this)
        // Id 101 is what the focus rules below point at; setting right and left focus to the field
        // itself keeps D-pad left/right inside the text.
        etPlaylistName?.id = 101
        etPlaylistName?.layoutParams = layoutParams
        etPlaylistName?.hint = getString(R.string.playlist_name)

         // Hint and text colours are resolved from the current theme attributes with references
         // followed, so the fields follow the active theme.
         val typedValue = TypedValue()
         theme.resolveAttribute(R.attr.hintTextColor, typedValue, true)
         val hintColor = typedValue.data

         val colorTypedValue = TypedValue()
         theme.resolveAttribute(R.attr.textColor, colorTypedValue, true)
         val textColor = colorTypedValue.data

        etPlaylistName?.setHintTextColor(hintColor)
        etPlaylistName?.setTextColor(textColor)
        etPlaylistName?.textSize = 14f
        etPlaylistName?.tag = "et_playlist_name"
        etPlaylistName?.setBackgroundResource(R.drawable.selector_login_fields)
        etPlaylistName?.isFocusable = true
        etPlaylistName?.nextFocusRightId = 101
        etPlaylistName?.nextFocusLeftId = 101
        // The converted padding goes on the start side: right in RTL locales, left otherwise; the
        // same value is reused for all three fields.
        val padding = Common.convertPixeltoDp(40, this)
        if (Common.isSelectedLocaleRTL(context)) {
            etPlaylistName?.setPadding(0, 0, padding, 0)
        } else {
            etPlaylistName?.setPadding(padding, 0, 0, 0)
        }
        // Plain text with the web-edit variation, so the keyboard offers single-line text input.
        etPlaylistName?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
        etPlaylistName?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        etPlaylistName?.textDirection = View.TEXT_DIRECTION_LOCALE
        // Each field is added into its own container from the binding, which controls visibility
        // of the whole row.
        binding?.clPlaylistNameChild?.addView(etPlaylistName)

        // Id 102; its own right and left focus also point at itself.
        etUsername = EditText(this)
        etUsername?.id = 102
        etUsername?.layoutParams = layoutParams
        etUsername?.hint = getString(R.string.username)
        etUsername?.setHintTextColor(hintColor)
        etUsername?.setTextColor(textColor)
        etUsername?.textSize = 14f
        etUsername?.tag = "et_username"
        etUsername?.setBackgroundResource(R.drawable.selector_login_fields)
        etUsername?.isFocusable = true
        etUsername?.nextFocusRightId = 102
        etUsername?.nextFocusLeftId = 102
        if (Common.isSelectedLocaleRTL(context)) {
            etUsername?.setPadding(0, 0, padding, 0)
        } else {
            etUsername?.setPadding(padding, 0, 0, 0)
        }
        etUsername?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
        etUsername?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        etUsername?.textDirection = View.TEXT_DIRECTION_LOCALE
        binding?.clUsernameChild?.addView(etUsername)

        // Id 103 is the target for down and forward focus from the username field set further
        // below.
        etPassword = EditText(this)
        etPassword?.id = 103
        etPassword?.layoutParams = layoutParams
        etPassword?.hint = getString(R.string.password)
        etPassword?.setHintTextColor(hintColor)
        etPassword?.setTextColor(textColor)
        etPassword?.textSize = 14f
        etPassword?.tag = "et_password"
        etPassword?.setBackgroundResource(R.drawable.selector_login_fields)
        etPassword?.isFocusable = true
        if (Common.isSelectedLocaleRTL(context)) {
            etPassword?.setPadding(0, 0, padding, 0)
        } else {
            etPassword?.setPadding(padding, 0, 0, 0)
        }
        // Starts masked; the eye toggle switches between this type and the visible-password
        // variation.
        etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        etPassword?.textDirection = View.TEXT_DIRECTION_LOCALE
        etPassword?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        etPassword?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        binding?.clPasswordChild?.addView(etPassword)

        // Click listener for showing|hiding password
        binding?.clEye?.setOnClickListener { v: View? ->
            if (click == -1) {
                // Switching to visible: click goes from -1 to 0 and the icon shows an open eye;
                // the else branch reverses both.
                etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                binding?.ivEye?.setImageResource(R.drawable.eye1_open)
                click++
            } else {
                click--
                etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding?.ivEye?.setImageResource(R.drawable.eye1_closed)
            }
            // Padding and gravity are reapplied after each type change so the text keeps its
            // start-side offset.
            if (Common.isSelectedLocaleRTL(context)) {
                etPassword?.setPadding(0, 0, padding, 0)
            } else {
                etPassword?.setPadding(padding, 0, 0, 0)
            }
            etPassword?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        etPlaylistName?.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // One listener instance serves all buttons; it picks the animation target by view tag, not
        // by id.
        val onFocusChangeAccountListener = OnFocusChangeAccountListener()
        binding?.clCodeActivation?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clLoginWithUsername?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clLoginButton?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clLoginWithMobileButton?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clSwitchPlaylistButton?.onFocusChangeListener = onFocusChangeAccountListener
        // Initial focus; setLayoutForSingleMultiUser may move it again depending on mode.
        binding?.clPlaylistName?.requestFocus()
        // Pressing down or next in the username field lands in the password field.
        etUsername?.nextFocusForwardId = 103
        etUsername?.nextFocusDownId = 103
        try {
            // Only in multi-user mode does down from the password field go to the login button.
            if (AppConst.MULTIUSER_ACTIVE) {
                etPassword?.nextFocusDownId = R.id.cl_login_button
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Picks an icon name for a new playlist from a counter kept in PLAYLIST_ICON_PREFERENCES under
     * "playlist_icon_index". The first call, while the counter is -1, uses the number of existing
     * users as the index and saves it; later calls add one and save the result. Indices below 100
     * map to an entry of playlistImagesList: one digit directly, two digits by the second digit;
     * 100 and above return "1". Example: stored 14 gives 15, digit 5, icon "5"; with no counter
     * and 3 users the index is 3, icon "3".
     */
    private fun getPlaylistIconForCurrentUser(): String {
        val preferences = getSharedPreferences(AppConst.PLAYLIST_ICON_PREFERENCES, Context.MODE_PRIVATE)
        val latestIndex = preferences?.getInt("playlist_icon_index", -1)
        val activePlaylistsList: ArrayList<MultiUserDBModel>
        val newIndex = if (latestIndex == -1) {
            // Only read on the first call; from then on the stored counter alone decides the
            // index.
            activePlaylistsList = Common.multiUserDBHandler?.getAllUsers() as ArrayList<MultiUserDBModel>
            // Get the number of existing users if available
            val userCount = if (activePlaylistsList.isNotEmpty()) {
                activePlaylistsList.size
            } else {
                0  // Start with 0 if no users exist
            }
            // Save the user count as the latest index
            preferences.edit()?.putInt("playlist_icon_index", userCount)?.apply()
            userCount
        } else {
            // Re-reads the stored counter instead of reusing latestIndex; both hold the same value
            // here.
            val newIndex = ((preferences?.getInt("playlist_icon_index", -1) ?: -1) + 1)
            preferences?.edit()?.putInt("playlist_icon_index", newIndex)?.apply()
            newIndex
        }

        // At or above 100 the digit mapping is abandoned and a fixed icon name is used.
        val maxIndex = 100
        return if (newIndex < maxIndex) {
            // For single-digit indices, use the item directly; for double-digit, use the second digit
            if (newIndex.toString().length > 1) {
                val indexChar = newIndex.toString().toCharArray()[1]
                playlistImagesList[indexChar.digitToInt()]
            } else {
                playlistImagesList[newIndex]
            }
        } else {
            "1"
        }
    }

    /**
     * Registered once from onCreate; on API 33 and later it uses the platform back-invoked
     * dispatcher, on earlier versions the AndroidX dispatcher tied to this activity's lifecycle.
     * In both cases back first closes the soft keyboard when it is showing and only otherwise
     * opens the exit dialog.
     */
    @Suppress("DEPRECATION")
    private  fun handleBackPress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) {
                if (isKeyBoardVisible()) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                } else {
                    showAppExitDialog()
                }
            }
        } else {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isKeyBoardVisible()) {
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus?.windowToken, 0)
                    } else {
                        showAppExitDialog()
                    }
                }
            })
        }
    }

    /**
     * Must run before any submit or callback, since authentication and every success path write
     * through these two handles.
     */
    private fun initializeSharedPrefs() {
        loginPreferencesSharedPref = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE)
        settingsPreferencesSharedPref = getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, MODE_PRIVATE)
    }

    /**
     * Posts to the main looper so presenter callbacks on any thread can use it; an empty error
     * falls back to the invalid-credentials text, otherwise the error itself is toasted.
     */
    private fun loginFailed(error: String) {
        Handler(Looper.getMainLooper()).post {
            try {
                dismissProgressLoader()
                if (error.isEmpty()) {
                    Common.showToast(
                        context,
                        getString(R.string.invalid_playlist_credentials)
                    )
                } else {
                    Common.showToast(context, error)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Activation failure: a message with text is toasted as given, an empty one falls back to the
     * activation-code error; the loader is dismissed on every branch, including when the toast
     * throws.
     */
    override fun msgFailedtoLogin(error: String?) {
        Handler(Looper.getMainLooper()).post {
            try {
                if (error.toString().isNotEmpty()) {
                    dismissProgressLoader()
                    Common.showToast(this, error.toString())
                } else {
                    dismissProgressLoader()
                    Common.showToast(this, getString(R.string.your_activation_code_is_not_invalid))
                }
            }catch (_:Exception)
            {
                dismissProgressLoader()
            }
        }
    }

    // Switches the form between activation code, multi-user and single-user layouts
    private fun setLayoutForSingleMultiUser() {
        // Code mode is checked first, so it wins over multi-user mode; toggleCodeActivatorLayout
        // flips the flag at runtime and calls this again to rebuild the form.
        if (AppConst.CODE_ACTIVATOR) {
            // The hint is cleared and then replaced below with the activation-code hint.
            etUsername?.setHint(null)
            etUsername?.hint = ""
            binding?.tvLoginWithUsername!!.text =
                resources.getString(R.string.with_act_code)
            binding?.containerLoginButton?.visibility = View.GONE
            binding?.clPassword?.visibility = View.GONE
            binding?.containerCodeActivation?.visibility = View.VISIBLE
            binding?.clPasswordChild?.visibility = View.GONE
            etUsername?.hint = getString(R.string.act_code)
            // Focus chain in code mode: code field, then activation button, then the switch back
            // to username login.
            etUsername?.nextFocusDownId = R.id.cl_code_activation
            binding?.clCodeActivation?.nextFocusDownId = R.id.cl_login_with_username
            binding?.containerCodeActivation?.visibility = View.VISIBLE
            binding?.containerLoginWithUsername?.visibility = View.VISIBLE

        } else if (AppConst.MULTIUSER_ACTIVE) {
            binding?.clSwitchPlaylistButton?.visibility = View.VISIBLE
            binding?.clPlaylistName?.visibility = View.GONE
            // Left and right focus between the login and switch-playlist buttons stay within that
            // pair; down leads to the username-login toggle.
            binding?.clLoginButton?.nextFocusRightId = R.id.cl_switch_playlist_button
            binding?.clLoginButton?.nextFocusLeftId = R.id.cl_login_button
            binding?.clLoginButton?.nextFocusDownId = R.id.cl_login_with_username
            binding?.clSwitchPlaylistButton?.nextFocusDownId = R.id.cl_login_with_username
            binding?.clSwitchPlaylistButton?.nextFocusLeftId = R.id.cl_login_button
            binding?.clSwitchPlaylistButton?.nextFocusRightId = R.id.cl_switch_playlist_button
            etUsername?.nextFocusDownId = 103
            // When the mobile login button is visible, down from both buttons goes to it instead.
            if (binding?.clLoginWithMobileButton != null) {
                if (binding?.clLoginWithMobileButton?.visibility == View.VISIBLE) {
                    binding?.clSwitchPlaylistButton?.nextFocusDownId = R.id.cl_login_with_mobile_button
                    binding?.clLoginButton?.nextFocusDownId = R.id.cl_login_with_mobile_button
                }
            }

            binding?.clPlaylistName?.requestFocus()
            binding?.tvLoginWithUsername!!.text =
                resources.getString(R.string.login_user)
            binding?.tvLoginWithUsername!!.text =
                resources.getString(R.string.with_user_pass)
            etUsername?.hint = getString(R.string.username)
            binding?.containerLoginButton?.visibility = View.VISIBLE
            binding?.clPassword?.visibility = View.VISIBLE
            binding?.containerCodeActivation?.visibility = View.GONE
            binding?.clPasswordChild?.visibility = View.VISIBLE
            binding?.containerCodeActivation?.visibility = View.GONE
            binding?.containerLoginWithUsername?.visibility = View.GONE
        } else {
            binding?.containerLoginWithUsername?.visibility = View.GONE
            binding?.containerCodeActivation?.visibility = View.GONE
            binding?.clSwitchPlaylistButton?.visibility = View.GONE
            binding?.clPlaylistName?.visibility = View.GONE
            binding?.clLoginButton?.nextFocusRightId = R.id.cl_login_button
            binding?.clLoginButton?.nextFocusLeftId = R.id.cl_login_button
            etUsername?.hint = getString(R.string.username)
            if (binding?.clLoginWithMobileButton != null) {
                if (binding?.clLoginWithMobileButton?.visibility == View.VISIBLE) {
                    binding?.clLoginButton?.nextFocusDownId = R.id.cl_login_with_mobile_button
                }
            }
            binding?.clUsername?.requestFocus()

        }

        // A visible mobile button keeps left, right and down focus on itself, so only up leaves
        // it, back to the login button.
        if (binding?.clLoginWithMobileButton != null) {
            if (binding?.clLoginWithMobileButton?.visibility == View.VISIBLE) {
                binding?.clLoginWithMobileButton?.nextFocusUpId = R.id.cl_login_button
                binding?.clLoginWithMobileButton?.nextFocusDownId = R.id.cl_login_with_mobile_button
                binding?.clLoginWithMobileButton?.nextFocusRightId = R.id.cl_login_with_mobile_button
                binding?.clLoginWithMobileButton?.nextFocusLeftId = R.id.cl_login_with_mobile_button
            }
        }

    }

    /**
     * The activation and login buttons both call submit(); which flow runs depends on
     * AppConst.CODE_ACTIVATOR at that moment. Leaving for mobile login keeps this activity on the
     * stack, while switching playlists finishes it.
     */
    override fun setupClickListeners() {
        binding?.clCodeActivation?.setOnClickListener { submit() }

        binding?.clLoginWithUsername?.setOnClickListener { view ->
            toggleCodeActivatorLayout(this, view)
        }

        binding?.clLoginButton?.setOnClickListener {
            submit()
        }

        binding?.clLoginWithMobileButton?.setOnClickListener {
            try {
                clearAWSCallbackMutationConnection()
                // The slider's auto cycle is stopped before leaving the screen.
                binding?.imageSlider?.stopAutoCycle()
            } catch (e:Exception){}
            startActivity(Intent(this, LoginWithMobileActivity::class.java))
        }

        binding?.clSwitchPlaylistButton?.setOnClickListener {
            try {
                clearAWSCallbackMutationConnection()
                binding?.imageSlider?.stopAutoCycle()
                startActivity(Intent(this, MultiUserActivity::class.java))
                finish()
            } catch (e:Exception){}
        }
    }

    /**
     * Runs only for a non-empty code; it records that the login is by code, stores the code, and
     * starts a new ActivationPresenter that reports back to this activity.
     */
    private fun proceedToCodeActivation(actCode: String) {
        atStart()
        if (!actCode.equals("", ignoreCase = true) && actCode.isNotEmpty()) {
            if (loginPreferencesSharedPref != null) {
                // The preference writes are skipped when the handle is still null; the activation
                // request is made either way.
                loginPreferencesSharedPref!!.edit()?.putString(
                    AppConst.loggedInUserVia,
                    AppConst.LOGGED_IN_USING_CODE
                )?.apply()
            }

            if (loginPreferencesSharedPref != null) {
                loginPreferencesSharedPref!!.edit()?.putString(AppConst.actCode, actCode)?.apply()
            }

            activationPresenter = ActivationPresenter(this, context)
            activationPresenter!!.validateActClient(actCode)
        }
    }

    /**
     * Flips a global flag in AppConst, so the mode persists beyond this screen and also changes
     * checkFields, onPostSuccess and onFailed.
     */
    private fun toggleCodeActivatorLayout(activity: LoginActivity, view: View?) {
        AppConst.CODE_ACTIVATOR = !AppConst.CODE_ACTIVATOR
        activity.setLayoutForSingleMultiUser()
    }

    /**
     * Toasts the message only when its text is not empty; failures are swallowed.
     */
    private fun showFailureToast(message: String?, activity: LoginActivity) {
        try {
            if (message.toString().isNotEmpty()) {
                Common.showToast(activity, "" + message)
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Dismisses the loader of the given activity, swallowing any failure.
     */
    private fun dismissLoaderQuietly(activity: LoginActivity) {
        try {
            activity.dismissProgressLoader()

        } catch (ignored: Exception) {
        }
    }

    /**
     * Toasts the message stored from the last activation reply.
     */
    private fun showCodeActivationMessage(activity: LoginActivity) {
        Common.showToast(activity.applicationContext, activity.codeActivationMessage)
    }


    /**
     * Interface hooks with no work here.
     */
    override fun atStart() {}
    override fun notifySuccess() {}
    override fun notifyFail() {}

    //region setup sliders
    private fun setupSlider() {
        // Three fixed slides; indicators are built right after from sliderItem.size, so the slides
        // must be added first.
        sliderItem.add(
            SliderItem(
                R.drawable.login_slider_image_1,
                getString(R.string.experience_your_favorite_content_anytime_anywhere)
            )
        )
        sliderItem.add(
            SliderItem(
                R.drawable.login_slider_image_2,
                getString(R.string.username_password_and_url_are_supplied_by_tv_service_provider)
            )
        )
        sliderItem.add(
            SliderItem(
                R.drawable.login_slider_image_3,
                getString(R.string.the_application_does_not_include_any_media_content)
            )
        )

        // Indicators are created before the adapter so the page listener can find a radio button
        // for every position.
        setupIndicators()

        adapter = SliderAdapterExample(this, sliderItem)

        binding?.imageSlider?.setSliderAdapter(adapter)

        binding?.imageSlider?.setIndicatorEnabled(false)
        binding?.imageSlider?.setScrollTimeInSec(3) //set scroll delay in seconds :
        binding?.imageSlider?.startAutoCycle()
        // Page listener: checks the radio button at the same child index, whose id equals the
        // position; on position 0 it sets the pager to 0 again.
        binding?.imageSlider?.setCurrentPageListener { position: Int ->
            binding?.indicatorGroup?.check(binding?.indicatorGroup?.getChildAt(position)?.id!!)
            if (position == 0) {
                binding?.imageSlider?.setCurrentPagePosition(0)
            }
        }
    }

    /**
     * One radio button per slide, with id equal to its index so the page listener can check it by
     * position; the dimension is used for width, height and the end margin, and the first one
     * starts checked.
     */
    private fun setupIndicators() {
        val indicatorWidth = resources.getDimensionPixelSize(R.dimen.indicator_width)

        for (i in 0 until sliderItem.size) {
            val radioButton = RadioButton(this)
            val params = RadioGroup.LayoutParams(indicatorWidth, indicatorWidth)
            params.setMarginEnd(indicatorWidth)
            radioButton.layoutParams = params
            radioButton.id = i
            radioButton.tag = "tag$i"
            radioButton.gravity = Gravity.CENTER
            radioButton.setButtonDrawable(R.drawable.selector_custom_radio_slider_login)
            binding?.indicatorGroup?.addView(radioButton)
        }
        binding?.indicatorGroup?.check(binding?.indicatorGroup?.getChildAt(0)?.id!!)
    }
    //endregion

    //region show App Exit Dialog
    private fun showAppExitDialog() {
        // The shadow stays visible until onCancelButtonClickedFromDialog hides it; the positive
        // button ends the process instead.
        binding?.viewDialogShadow?.visibility = View.VISIBLE
        Common.showAppExitDialog(this, this)
    }
    //endregion

    //region show playlist status dialog
    private fun showPlaylistStatusDialog(status: String?) {
        // Posted to the main looper so presenter callbacks on other threads can call it; any
        // failure while building the dialog is swallowed.
        android.os.Handler(Looper.getMainLooper()).post {
            try {
                val dialogBuilder = AlertDialog.Builder(this)
                val layoutView = LayoutInflater.from(context).inflate(R.layout.custom_view_playlist_status, null)
                val playlistStatus = layoutView.findViewById<TextView>(R.id.playlist_status)
                if (status.toString().isNotEmpty() && playlistStatus != null) {
                    // The status text is filled only when the status is non-empty and the layout
                    // has the text view.
                    playlistStatus.text = resources.getString(R.string.you_account_status_is, status)
                }
                val btnCloseDialog = layoutView.findViewById<ConstraintLayout>(R.id.btn_close_dialog)
                btnCloseDialog?.setOnClickListener {
                    if (playlistStatusDialog.isShowing) {
                        playlistStatusDialog.dismiss()
                    }
                }
                btnCloseDialog?.requestFocus()
                // Not cancelable, so only the close button dismisses it.
                dialogBuilder.setCancelable(false)
                dialogBuilder.setView(layoutView)
                playlistStatusDialog = dialogBuilder.create()
                playlistStatusDialog.show()
            } catch (e: Exception) {}
        }
    }
    //endregion

    //region show user already exists dialog
    private fun showUserAlreadyExists() {
        // Shows the shadow, then the non-cancelable dialog; the dismiss listener hides the shadow
        // again, and the key listener swallows back so OK is the only exit.
        android.os.Handler(Looper.getMainLooper()).post {
            try {
                binding?.viewDialogShadow?.visibility = View.VISIBLE
                val dialog =
                    CustomDialogUserAlreadyExists(this)
                dialog.setCancelable(false)
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                dialog.setOnDismissListener {
                    binding?.viewDialogShadow?.visibility = View.GONE
                }
                dialog.setOnKeyListener(UserAlreadyExistsKeyListener())
            } catch (_: Exception) {
            }
        }
    }

    //endregion

    private class UserAlreadyExistsKeyListener : DialogInterface.OnKeyListener {
        /**
         * Consumes only back key-down events; every other key and the back key-up pass through.
         */
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                return true // consume the back key
            }
            return false
        }
    }

    //region store first server url in preference
    private fun storeServerUrls(urls: String?) {
        // Null or empty input leaves serverList as it was. Otherwise the text is split on commas
        // with trailing empty pieces dropped: "a,b," becomes [a, b]; the head is stored trimmed in
        // preferences and kept as serverUrl, then removed, and the rest goes to the presenter as
        // the retry list.
        if (urls == null || urls.isEmpty()) {
        } else {
            val splitServer = urls.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            serverList = java.util.ArrayList(listOf(*splitServer))
        }

        // An empty list ends the attempt with the portal message.
        if (serverList.size == 0) {
            onFinish()
            onFailed(resources.getString(R.string.please_check_portal))
        } else {
            try {
                // saving first server url in preference
                loginPreferencesSharedPref?.edit()?.putString(
                    AppConst.LOGIN_PREF_SERVER_URL_MAG,
                    serverList[0]?.trim())?.apply()

                // serverUrl keeps the entry as split, without the trim applied to the stored
                // preference.
                serverUrl = serverList[0] ?: ""
                serverList.removeAt(0)
                // The remaining list is handed over as the same object, which the failure
                // callbacks then shorten in place.
                if (AppConst.LOGIN_TYPE == AppConst.TYPE_API) {
                    loginPresenter?.validateLoginMultiDns(username, passwordGlobal, serverList)
                } else if (AppConst.LOGIN_TYPE == AppConst.TYPE_ONESTREAM_API) {
                    loginPresenter?.validateAndGetAuthTokenOneStream(username, passwordGlobal, serverList)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
    //endregion

    //region submit button to validate the url and user details
    private fun submit() {
        // Raw field text, not trimmed on this path.
        username = etUsername?.text.toString()
        passwordGlobal = etPassword?.text.toString()

        if (AppConst.MULTIUSER_ACTIVE) {
            // Names the new playlist after the current user count plus one: with two saved users
            // it becomes "User 3".
            playlistName = "User ${MultiUserDBHandler(context).allUsers.size + 1}"
        }
        // Fresh presenters are made on every submit, before validation, so the callbacks of this
        // attempt use the new instances.
        loginPresenter = LoginPresenter(this,context)
        getAppDNSPresenter = GetAppDNSPresenter(this,context)
        // Failed validation only marks the field; no loader or request starts.
        if (checkFields()) {
            try {
                showProgressLoader(this, "")
            } catch (e: Exception) {}
            try {
                // A device UUID is generated and saved only when none is stored yet.
                val deviceUUID = Common.getDeviceUUID(this)
                if (deviceUUID.isNullOrEmpty()) {
                    val uuid = UUID.randomUUID().toString()
                    Common.setDeviceUUID(uuid,this)
                }
            } catch (e: Exception) {}
            authenticateUser()
        }
    }
    //endregion

    //region notify add user
    override fun notifyAddUser(status: Boolean) {
        // Ignores the status and opens the multi-user screen, finishing this one.
        onFinish()
        startActivity(Intent(this, MultiUserActivity::class.java))
        this.finish()
    }

    // endregion

    //region validate login multidns
    override fun validateloginMultiDNS() {
        try {
            // Shows the user-added toast; failures are swallowed.
            Common.showToast(context,getString(R.string.user_added))
        } catch (e: Exception){}
    }
    //endregion

    //region validate login one stream api
    override fun validateLoginOneStreamAPI() {
        try {
            Common.showToast(context,getString(R.string.user_added))
        } catch (e: Exception){}
    }
    //endregion

    //region validate one stream api
    override fun validateOneStreamAuthTokenSuccess() {
        // The no-argument form dismisses the loader and shows the invalid-or-expired account
        // message.
        try {
            dismissProgressLoader()
            Common.showToast(context,context.resources.getString(R.string.your_account_is_invalid_or_has_expired))
        } catch (e: Exception){}
    }
    //endregion

    //region validate login
    override fun validateLogin() {
        try {
            Common.showToast(context,getString(R.string.user_added))
        } catch (e: Exception){}

    }
    //endregion

    fun GetRandomNumber() {
        // Draws from 10000 to 8388599 inclusive (10000 + 0 to 10000 + 8378599) and stores it via
        // Common for the hash checks in onPostSuccess and onDNSReceivedSuccessfully.
        val generator = Random()
        val n = 10000 + generator.nextInt(8378600)
        Common.setRandomNumber(n.toString())
    }

    fun appVersionName() {
        // A missing package only prints the stack trace and leaves version null.
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    // Helper function to check keyboard visibility
    fun isKeyBoardVisible(): Boolean {
        // Reads the IME inset visibility from the root view; null insets, such as before the view
        // is attached, count as hidden.
        return ViewCompat.getRootWindowInsets(binding?.root!!)
            ?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }

    /**
     * Checks the username field first and, outside code mode, the password field, focusing the
     * first empty one and setting its error; code mode needs only the code.
     */
    fun checkFields(): Boolean {
        val res = resources
        val drawableEdittext = ResourcesCompat.getDrawable(res, R.drawable.baseline_error_24, null)
        // Bounds are set to the intrinsic size because setError with a drawable needs bounds to
        // show the icon.
        drawableEdittext?.setBounds(
            0,
            0,
            drawableEdittext.intrinsicWidth,
            drawableEdittext.intrinsicHeight
        )

        if (etUsername?.text.toString().isEmpty()) {
            etUsername?.requestFocus();
            if (AppConst.CODE_ACTIVATOR)
                etUsername?.setError(res.getString(R.string.enter_act_code), drawableEdittext)
            else
                etUsername?.setError(res.getString(R.string.enter_username_error), drawableEdittext)

            return false
        } else if (!AppConst.CODE_ACTIVATOR) {
            if (etPassword?.text.toString().isEmpty()) {
                etPassword?.requestFocus();
                etPassword?.setError(res.getString(R.string.enter_password_error), drawableEdittext)
                return false
            }

        }
        return true
    }

    fun deviceVersion() {
        // Finds by reflection the first static field of Build.VERSION_CODES whose int value equals
        // SDK_INT and appends its name to the release string, for example "13 TIRAMISU" on API 33.
        reqString = Build.VERSION.RELEASE + " " + Build.VERSION_CODES::class.java.fields.first { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }.name
    }

    /**
     * Setup order matters: context must be set before createLayout checks RTL, preferences before
     * any submit, createLayout before setLayoutForSingleMultiUser touches the fields, and the
     * random number before any hash check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        context = this@LoginActivity
        try {
            // The logo drawable is chosen from the stored night mode setting.
            if (Common.getNightMode(this)) {
                binding?.ivLogo?.setImageResource(R.drawable.logo_login)

            } else {
                binding?.ivLogo?.setImageResource(R.drawable.logo_login_dark)
            }
        } catch (e: Exception) {
        }

        // The custom background replaces the layout background only when the flag is on.
        if (AppConst.useCustomAppBackgrounds){
            binding?.background?.setBackgroundResource(R.drawable.custom_bg)
        }

        appVersionName()
        deviceVersion()
        Common.getDeviceName()
        // Set once per creation; replies hashed against an older number would fail the checks.
        GetRandomNumber()

        // Initialize SharedPreferences
        initializeSharedPrefs()

        setupSlider()

        createLayout()

        setLayoutForSingleMultiUser()

        // Block focus from interacting with the slider and login UI
        Common.blockFocus(binding?.clSliderContainer!!)
        Common.blockFocus(binding?.clBottomContainer!!)

        setupClickListeners();
        arrangePlaylistImagesArray()
        // Back handling is registered once here, before any dialog can be shown.
        handleBackPress()
        if (Common.isSelectedLocaleRTL(context)) {
            zoom_in = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text_login_screen_rtl)
            zoom_out = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text_login_screen_rtl)
        } else {
            zoom_in = AnimationUtils.loadAnimation(this, R.anim.zoom_in_text_login_screen)
            zoom_out = AnimationUtils.loadAnimation(this, R.anim.zoom_out_text_login_screen)
        }

        checkIntentDataAndShow()
        Common.initializeAWSAppSyncClient(this)
        // The label itself also toggles the mode, in addition to the container listener set in
        // setupClickListeners.
        binding?.tvLoginWithUsername?.setOnClickListener {
            toggleCodeActivatorLayout(this, it)
        }
    }

    /**
     * Creates a new non-cancelable loader each time and attaches its key listener after show();
     * any failure is swallowed.
     */
    fun showProgressLoader(activity: Activity, message: String) {
        try {
            progressDialog = CustomDialogProgressLoader(activity, message)
            progressDialog?.setCancelable(false)
            progressDialog?.setCanceledOnTouchOutside(false)
            progressDialog?.show()
            progressDialog?.setOnKeyListener(ProgressLoaderKeyListener())
        } catch (ignored: Exception) {
        }
    }

    /**
     * Dismisses the latest loader only when it is showing; failures are swallowed.
     */
    fun dismissProgressLoader() {
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) progressDialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onClick(view: View) {

    }

    /**
     * Starts the DNS lookup; its results come back through onDNSReceivedSuccessfully or
     * onDNSReceivedFailed.
     */
    fun sequrityApi() {
        getAppDNSPresenter?.checkAndValidateDNSFromPanel()
    }

    /**
     * Handles the activation reply: username, password and message are read with JSONObject.get,
     * which throws for a missing key and ends in the activation error toast. An empty username or
     * password clears the stored credentials and shows the message in an alert; otherwise the
     * credentials are stored and the DNS step starts.
     */
    override fun onResponse(response: JSONObject){
        try {
            codeActivationUsername = response.get("username").toString()
            codeActivationPassword = response.get("password").toString()
            codeActivationMessage = response.get("message").toString()

            username = codeActivationUsername
            passwordGlobal = codeActivationPassword
            // Comparing with "" ignoring case is just an emptiness test for each value.
            if (username.equals("", true) ||
                codeActivationPassword.equals("", true)
            ) {
                onFinish()
                // Preferences and the alert are handled on the main looper, after onFinish's own
                // posted dismissal.
                Handler(Looper.getMainLooper()).post {
                    loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_PASSWORD, "")?.apply()
                    loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_USERNAME, "")?.apply()
                    val alert = AlertDialog.Builder(context)
                    alert.setTitle(null)
                    alert.setCancelable(false)
                    alert.setMessage(codeActivationMessage)
                    alert.setPositiveButton(R.string.ok) { dialog, _ ->
                        dialog.dismiss()
                    }
                    alert.setNegativeButton(null, null)
                    // The alert is shown with the system alert window type only when both
                    // get_hide_back and get_hide_home return true; otherwise it is shown normally.
                    if (get_hide_back(context) && get_hide_home(context)) {
                        val dialog = alert.create()
                        Objects.requireNonNull(dialog.window)
                            ?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                        dialog.show()
                    } else alert.show()
                }
            } else {
                // Stored here because the code-mode branch of onPostSuccess and
                // validateActiveLoginClient read the credentials back from preferences.
                loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_PASSWORD, codeActivationPassword)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()
                sequrityApi()
            }
        } catch (exception: Exception) {
            onFinish()
            Common.showToast(this, getString(R.string.activation_url_error))
        }
    }

    /**
     * Resets the form on the main looper: both fields are cleared, hints are set for the current
     * mode, and a non-empty message is toasted.
     */
    override fun onFailed(s: String?) {
        Handler(Looper.getMainLooper()).post {
            etUsername?.text?.clear()
            etPassword?.text?.clear()
            if (AppConst.CODE_ACTIVATOR) {
                binding?.tlMagLayout?.visibility = View.GONE
                binding?.tlUsername?.requestFocus();
                binding?.tlUsername?.hint = getString(R.string.activation_code)
            } else {
                binding?.tlUsername?.requestFocus();
                binding?.tlUsername?.hint = getString(R.string.username)
                binding?.tlPassword?.hint = getString(R.string.password)
            }
            if (stringIsNotEmpty(s)) Common.showToast(this@LoginActivity, s!!)
        }
    }

    override fun reValidateLogin(
        callback: LoginCallback?,
        username: String?,
        position: Int,
        lastPortalList: ArrayList<String>?
    ) {

    }

    /**
     * Any request error is reported as a connection failure.
     */
    override fun onPostError(s: Int) {
        onFinish()
        onFailed(resources.getString(R.string.could_not_connect))
    }

    /**
     * Posts the dismissal; callers post onFailed right after, and posts to the same looper run in
     * order, so the loader closes before the toast.
     */
    override fun onFinish() {
        Handler(Looper.getMainLooper()).post {
            dismissProgressLoader()
        }
    }

    override fun magFailedtoLogin(s: String?) {
        loginFailed(s!!)
    }

    /**
     * Retry step for multi-DNS API logins: with entries left it stores the trimmed head, removes
     * it from the given list and validates again using the shared credentials; the user argument
     * is not read. An empty list ends with the connection message.
     */
    override fun magFailedtoLoginMultiDNS(dns_list: java.util.ArrayList<String>?, user: String?) {
        var multiDnsList = dns_list
        try {
            if (!multiDnsList.isNullOrEmpty()) {
                try {
                    loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, multiDnsList?.get(0)?.trim())?.apply()
                    multiDnsList?.removeAt(0)
                    loginPresenter?.validateLoginMultiDns(username, passwordGlobal, multiDnsList)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                onFinish()
                onFailed(resources.getString(R.string.could_not_connect))
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Handles the DNS reply: the returned "sc" must equal md5 of the panel user, the salt, the
     * random number and the current year-month in yyyy-MM form, joined by "*". On a match the
     * server list is stored and validation starts; an empty or missing DNS list shows the
     * suspended message, and exceptions are swallowed.
     */
    override fun onDNSReceivedSuccessfully(dns_received: GetAppDNSCallback?) {
        try {
            if (dns_received != null) {
                if (!dns_received.dns.isNullOrEmpty()) {

                    val sc = dns_received.sc ?: ""
                    // The month comes from the device clock and default time zone, so a reply
                    // hashed in a different month does not match.
                    val panelData =  AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.FIREBASE_SALT_RETURNED + "*" + Common.randomNumber + "*" + SimpleDateFormat("yyyy-MM").format(
                        Date()
                    )
                    if(Common.md5(panelData) == sc) {
                        var authUrl: String = ""
                        val receivedDns = dns_received.dns
                        // Single mode keeps only the first entry; multi modes join several entries
                        // with commas, for example [a, b] becomes "a,b", which storeServerUrls
                        // splits back into a list.
                        authUrl =
                            if (!AppConst.MULTIUSER_ACTIVE && !AppConst.MULTIDNS_ACTIVE) receivedDns?.get(0) ?: ""
                            else {
                                if (receivedDns != null && receivedDns.size > 1)
                                    receivedDns.joinToString(",")
                                else
                                    receivedDns?.get(0) ?: ""
                            }

                        // The chosen URL is saved as the auth URL and copied into
                        // LOGIN_PREF_SERVER_URL_MAG before any validation request.
                        RavSharedPrefrences.set_authurl(this, authUrl)
                        loginPreferencesSharedPref?.edit()?.putString(
                            AppConst.LOGIN_PREF_SERVER_URL_MAG,
                            RavSharedPrefrences.get_authurl(this)
                        )?.apply()
                        if (!AppConst.MULTIUSER_ACTIVE && !AppConst.MULTIDNS_ACTIVE) {
                            if (AppConst.LOGIN_TYPE == AppConst.TYPE_API) loginPresenter?.validateLogin(
                                username,
                                passwordGlobal
                            )
                            else loginPresenter?.validateAndGetAuthTokenOneStream(
                                username,
                                passwordGlobal
                            )
                        } else {
                            // Multi modes go through storeServerUrls, which tries the servers one
                            // at a time.
                            storeServerUrls(authUrl)
                        }
                    }

                } else {
                    // An empty DNS list is reported as a suspended status.
                    Common.showToast(
                        this,
                        getString(R.string.status_suspend)
                    )
                    dismissProgressLoader()
                }
            } else {
                Common.showToast(this, getString(R.string.status_suspend))
                dismissProgressLoader()
            }
        } catch (ignored: Exception) {
        }
    }

    override fun onDNSReceivedFailed(error: String?) {
        try {
            dismissProgressLoader()
            // The given error is shown, or the connection message when none is given.
            Common.showToast(
                this,
                error ?: getString(R.string.could_not_connect)
            )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Ends the whole process, not only this activity.
     */
    override fun onPositiveButtonClickedFromDialog() {
        finish()
        exitProcess(0)
    }

    /**
     * Cancelling the exit dialog only hides the shadow behind it.
     */
    override fun onCancelButtonClickedFromDialog() {
        binding?.viewDialogShadow?.visibility =  View.GONE
    }

    fun hideShadowBehindDialog(){
        binding?.viewDialogShadow?.visibility =  View.GONE
    }

    fun showShadowBehindDialog() {
        binding?.viewDialogShadow?.visibility = View.VISIBLE
    }

    /**
     * Both stop-loader callbacks end the attempt through loginFailed with the given text.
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
     * Reloads the credentials that onResponse stored, then starts the DNS step with them.
     */
    override fun validateActiveLoginClient(back: ActivationClientCallBack?, url: String?) {
        username = loginPreferencesSharedPref?.getString(AppConst.LOGIN_PREF_USERNAME, "").toString()
        passwordGlobal =
            loginPreferencesSharedPref?.getString(AppConst.LOGIN_PREF_PASSWORD, "").toString()
        sequrityApi()
    }

    /**
     * Success handler for a single API login: a response missing user or server info fails with
     * the invalid-credentials text; auth must be 1 and status exactly "Active", otherwise a status
     * dialog shows. On success the account fields go to preferences, defaults are filled, the
     * playlist is registered unless an identical one exists, and ImportDataActivity opens.
     */
    @SuppressLint("SimpleDateFormat")
    override fun validateLogin(loginTemp: LoginCallback?, url: String?) {

        if (loginTemp?.userLoginInfo != null && loginTemp.serverInfo != null) {

            if (loginTemp.userLoginInfo != null) {

                if (loginTemp.userLoginInfo?.auth == 1) {

                    val status: String? = loginTemp.userLoginInfo?.status

                    if (status == "Active") {

                        val username: String? = loginTemp.userLoginInfo?.username
                        // The password from the reply is kept only for the plain API type; any
                        // other type stores an empty string.
                        val password: String =
                            if (AppConst.LOGIN_TYPE == AppConst.TYPE_API)
                                loginTemp.userLoginInfo?.password ?: ""
                            else ""
                        val port: String? = loginTemp.serverInfo?.port
                        val url: String? = loginTemp.serverInfo?.url
                        val expDate: String? = loginTemp.userLoginInfo?.expDate
                        val isTrial: String? = loginTemp.userLoginInfo?.isTrial
                        val activeCons: String? = loginTemp.userLoginInfo?.activeCons
                        val createdAt: String? = loginTemp.userLoginInfo?.createdAt
                        val maxConnections: String? = loginTemp.userLoginInfo?.maxConnections
                        val allowedOutputFormats = loginTemp.userLoginInfo?.allowedOutputFormats

                        val serverProtocol: String? = loginTemp.serverInfo?.serverProtocal
                        val httpsPort: String? = loginTemp.serverInfo?.httpsPort
                        val rtmpPort: String? = loginTemp.serverInfo?.rtmpPort
                        val timezone: String? = loginTemp.serverInfo?.timezone

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_PASSWORD, password)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_PORT, port)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_URL, url)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_EXP_DATE, expDate)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_IS_TRIAL, isTrial)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_ACTIVE_CONS, activeCons)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_CREATE_AT, createdAt)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, maxConnections)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_PROTOCOL, serverProtocol)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_RTMP_PORT, rtmpPort)?.apply()

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, timezone)?.apply()

                        // The output format defaults to "ts" only when none is stored or the
                        // stored value is empty.
                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                ""
                            ) == ""
                        )
                            settingsPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "ts")?.apply()
                        // getString returns the default for a missing key, so only an explicitly
                        // stored empty string triggers this write.
                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_TIME_FORMAT,
                                AppConst.defaultTimeFormat
                            ) == ""
                        )
                            settingsPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_TIME_FORMAT, AppConst.defaultTimeFormat)
                                ?.apply()

                        // Taken before the duplicate check, so the icon counter advances even when
                        // the playlist turns out to exist already.
                        val icon = getPlaylistIconForCurrentUser()

                        // The shared poster list is emptied so the next screen does not show the
                        // previous account's posters.
                        AppConst.homeFragmentPosterList.clear()
                        Common.setCurrentAPPType(AppConst.TYPE_API, context)
                        // Duplicate check on name, credentials, the multi-user server constant,
                        // type and reply URL; the same values are used for the insert and the id
                        // lookup below.
                        val checkUserDataAlreadyExist = Common.getMultiUserDBHandler()?.checkregistration(
                            playlistName,
                            username,
                            password,
                            AppConst.SERVER_URL_FOR_MULTI_USER,
                            AppConst.TYPE_API,
                            url
                        )
                        if (!checkUserDataAlreadyExist!!) {

                            Common.getMultiUserDBHandler()?.addmultiusers(
                                playlistName,
                                username,
                                password,
                                AppConst.SERVER_URL_FOR_MULTI_USER,
                                url,
                                loggedinusing,
                                icon
                            )
                            // The id of the row just inserted is found by the same fields and
                            // becomes the current user.
                            val autoId = Common.getMultiUserDBHandler()?.getAutoIdLoggedInUser(
                                playlistName, username, password, AppConst.SERVER_URL_FOR_MULTI_USER, loggedinusing, url
                            )!!

                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PASSWORD, password)?.apply()

                            Common.setUserID(autoId, context)

                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PLAYLIST_NAME, playlistName)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PLAYLIST_ICON, icon)?.apply()
                            Handler(Looper.getMainLooper()).post {
                                onLoginValidatedOnMainThread(this)
                            }
                            try {
                                clearAWSCallbackMutationConnection()
                                binding?.imageSlider?.stopAutoCycle()
                            } catch (e: Exception) {
                            }
                            // The loader is dismissed before leaving for ImportDataActivity, and
                            // this activity is finished.
                            onFinish()
                            val mainIntent = Intent(this, ImportDataActivity::class.java)
                            startActivity(mainIntent)
                            finish()
                        } else {
                            // An identical playlist is not added again; the user sees the
                            // already-exists dialog.
                            onFinish()
                            showUserAlreadyExists()
                        }

                    } else {
                        // Any status other than "Active" is shown in the status dialog.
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
            // Missing user or server info leads to the invalid-credentials text through the
            // empty-error fallback.
            loginFailed("")
        }
    }

    override fun validateLoginActivation(login: String?, url: String?) {
    }

    override fun validateLoginActivationFailed(url: String?) {
    }

    private fun showPlaylistExpiredDialog(secsRemaining: String?) {
        dismiss()
        showExpiredDialog(context, secsRemaining,
            resources.getString(R.string.header_expired_buy_another_playlist))
    }

    /**
     * Success handler for a OneStream login, written as early returns: each passing check goes
     * deeper, and a failing check falls to the fallback placed after its block. Missing user or
     * server info gives the invalid-server message, auth other than 1 the invalid-credentials
     * message, status other than "Active" the status dialog, and a duplicate playlist the
     * already-exists dialog.
     */
    override fun validateLoginOneStreamAPI(loginCallbackOneStream: LoginCallbackOneStream?) {
        run {
            if (!(loginCallbackOneStream?.userInfo == null || loginCallbackOneStream.serverInfo == null)) {
                // auth may arrive as a non-numeric value; it is parsed from its text then
                val auth = loginCallbackOneStream.userInfo?.auth
                // A numeric value is converted directly; any other value is parsed from its text,
                // so "1" passes as 1.
                val authValue = if (auth is Number) auth.toInt() else auth.toString().toInt()
                if (authValue == 1) {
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

                        // The created-at value is reformatted as "MMMM dd, yyyy" in the default
                        // locale when it converts; otherwise the raw value is stored.
                        val convertedCreatedAtDateTimeStamp: Date? =
                            Common.convertOneStreamDateTimeStringToHumanReadableDate(
                                createdAtOneStreamTimeStamp)
                        val humanReadableDate: String
                        val dateformat = SimpleDateFormat("MMMM dd, yyyy")
                        if (convertedCreatedAtDateTimeStamp != null) {
                            humanReadableDate = dateformat.format(
                                convertedCreatedAtDateTimeStamp,
                            ).toString()
                            createdAtOneStreamTimeStamp = humanReadableDate
                        }

                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_USERNAME,
                                usernameOneStream)
                            ?.apply()
                        // Stores passwordGlobal, the password entered or obtained earlier, not a
                        // value taken from the reply.
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_PASSWORD,
                                passwordGlobal)
                            ?.apply()
                        // serverUrl is the server picked by storeServerUrls or the hardcoded URL.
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
                        // The trial flag is stored as "N/A" for every OneStream login.
                        loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_IS_TRIAL, "N/A")
                            ?.apply()

                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                "") == "") {
                            settingsPreferencesSharedPref?.edit()?.putString(
                                AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                "ts")
                                ?.apply()
                        }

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

                        AppConst.homeFragmentPosterList.clear()
                        Common.setCurrentAPPType(AppConst.TYPE_ONESTREAM_API, context)

                        // Registers with serverUrl in both URL slots and the OneStream type; the
                        // id lookup below uses the same values.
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
                            try {
                                clearAWSCallbackMutationConnection()
                                binding!!.imageSlider.stopAutoCycle()
                            } catch (ignored: Exception) {
                            }
                            onFinish()
                            startActivity(Intent(this, ImportDataActivity::class.java))
                            finish()
                            // Returning here skips the already-exists fallback below.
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
     * Token step of the OneStream flow: an empty or missing token is reported through onFailed;
     * otherwise it is stored via Common and the login step is called with it.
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

    /**
     * Handles one multi-DNS API attempt: an incomplete reply tries the next server while any
     * remain, shrinking urlArr in place. A complete reply follows the same auth, status and
     * duplicate rules as validateLogin, and on success also stores "NA" as the portal URL and the
     * Wi-Fi MAC address.
     */
    override fun validateloginMultiDNS(loginCallback: LoginCallback?, errorMessage: String?, urlArr: ArrayList<String>?) {

        if (loginCallback?.userLoginInfo == null ||
            loginCallback.serverInfo == null) {
            // Example: with [b, c] left, b is stored and tried with [c]; once the list is empty
            // the invalid-server message ends the attempt.
            if (urlArr != null && urlArr.size>0) {
                // Try the next DNS entry from the list
                try {
                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_URL_MAG, urlArr[0]?.trim())?.apply()
                    urlArr.removeAt(0)
                    loginPresenter?.validateLoginMultiDns(username, passwordGlobal, urlArr)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                onFinish()
                onFailed(resources.getString(string.invalid_server_response))
            }
        } else {
            if (loginCallback.userLoginInfo != null) {
                if (loginCallback.userLoginInfo?.auth == 1) {
                    if (loginCallback.userLoginInfo?.status == "Active") {
                        val userName = loginCallback.userLoginInfo?.username
                        // Same rule as validateLogin: only the plain API type keeps the reply's
                        // password.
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
                        val allowedOutputFormats = loginCallback.userLoginInfo?.allowedOutputFormats
                        val serverProtocol = loginCallback.serverInfo?.serverProtocal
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
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_PROTOCOL, serverProtocol)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_RTMP_PORT, rtmpPort)?.apply()
                        loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_SERVER_TIME_ZONE, timeZone)?.apply()

                        if (settingsPreferencesSharedPref?.getString(LOGIN_PREF_ALLOWED_FORMAT, "")?.isEmpty() == true) {
                            settingsPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_ALLOWED_FORMAT, "ts")?.apply()
                        }
                        if (settingsPreferencesSharedPref?.getString(LOGIN_PREF_TIME_FORMAT, defaultTimeFormat)?.isEmpty() == true) {
                            settingsPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_TIME_FORMAT, defaultTimeFormat)?.apply()
                        }
                        val iconUrl = getPlaylistIconForCurrentUser()

                        homeFragmentPosterList.clear()
                        Common.setCurrentAPPType(TYPE_API, context)
                        // Duplicate check and insert use the multi-user server constant plus the
                        // reply URL, so the same account on another server URL counts as a new
                        // playlist.
                        if (!Common.getMultiUserDBHandler()?.checkregistration(playlistName, userName, password, SERVER_URL_FOR_MULTI_USER, TYPE_API, serverUrl)!!) {
                            Common.getMultiUserDBHandler()?.addmultiusers(playlistName, userName, password, SERVER_URL_FOR_MULTI_USER, serverUrl, loggedinusing, iconUrl)
                            val loggedInUserAutoId = Common.getMultiUserDBHandler()?.getAutoIdLoggedInUser(playlistName, userName, password, SERVER_URL_FOR_MULTI_USER, loggedinusing, serverUrl)!!
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PASSWORD, password)?.apply()
                            Common.setUserID(loggedInUserAutoId, context)
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PLAYLIST_NAME, playlistName)?.apply()
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_USERNAME, userName)?.apply()
                            loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PLAYLIST_ICON, iconUrl)?.apply()

                            // The portal and MAC values are written on the main looper, after the
                            // earlier preference writes.
                            Handler(Looper.getMainLooper()).post {
                                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_PORTAL_URL, "NA")?.apply()
                                    loginPreferencesSharedPref?.edit()?.putString(LOGIN_PREF_MAC_ADDRESS, Utils.getWifiMacAddress(context))?.apply()
                            }
                            try {
                                clearAWSCallbackMutationConnection()
                                binding?.imageSlider?.stopAutoCycle()
                            } catch (e: java.lang.Exception) {

                            }
                            onFinish()
                            startActivity(Intent(this@LoginActivity, ImportDataActivity::class.java))
                            finish()
                        } else {
                            onFinish()
                            showUserAlreadyExists()
                        }
                    } else {
                        onFinish()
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
     * Reuses the exit-app layout as a one-button notice: the exit button becomes OK and the cancel
     * button is hidden; as an inner class it reaches the binding to hide the shadow when OK is
     * pressed.
     */
    inner class CustomDialogUserAlreadyExists(private val activity: Activity) :
        Dialog(activity) {
        var tvTitle: TextView? = null
        var tvMessage: TextView? = null
        var tvPositiveButton: TextView? = null
        var btnExit: LinearLayout? = null
        var btnCancel: LinearLayout? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.custom_layout_exit_app)
            btnExit = findViewById(R.id.btn_exit)
            btnCancel = findViewById(R.id.btn_cancel)
            tvTitle = findViewById(R.id.container_top)
            tvMessage = findViewById(R.id.title_exit_app)
            tvPositiveButton = findViewById(R.id.tv_positive_button)
            tvTitle?.text = getString(R.string.already_exists)
            tvMessage?.text =
                getString(R.string.playlist_already_exists_with_same_credentials_please_try_with_different_playlist)
            tvPositiveButton?.text = getString(R.string.ok)
            tvPositiveButton?.setTextColor(
                ResourcesCompat.getColor(
                    context.resources, R.color.white, null
                )
            )
            btnExit?.requestFocus()
            btnCancel?.visibility = View.GONE
            btnExit?.setOnClickListener {
                binding?.viewDialogShadow?.visibility = View.GONE
                dismiss()
            }
        }
    }

    // Enlarges a focused button and selects its label; restores both when focus leaves.
    inner class OnFocusChangeAccountListener : View.OnFocusChangeListener {

        /**
         * Animates scaleY from its current value to the target over 300 ms; scaleX below works the
         * same way.
         */
        private fun performScaleYAnimation(scaleY: Float, view: View?) {
            val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY)
            scaleYAnimator.duration = 300
            scaleYAnimator.start()
        }

        private fun performScaleXAnimation(scaleX: Float, view: View?) {
            val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleX)
            scaleXAnimator.duration = 300
            scaleXAnimator.start()
        }

        /**
         * Matches the focused view by its tag string; a focused view scales to 1.05, 5% larger,
         * and selects its label, and losing focus returns it to 1 and deselects it. A view whose
         * tag matches none of the names gets no effect.
         */
        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            if (hasFocus) {
                if (view?.tag == "cl_login_button") {
                    performScaleXAnimation(1.05f, binding?.clLoginButton!!)
                    performScaleYAnimation(1.05f, binding?.clLoginButton!!)
                    binding?.tvLoginButton?.isSelected = true
                } else if (view?.tag == "cl_switch_playlist_button") {
                    performScaleXAnimation(1.05f, binding?.clSwitchPlaylistButton!!)
                    performScaleYAnimation(1.05f, binding?.clSwitchPlaylistButton!!)
                    binding?.tvSwitchPlaylistButton?.isSelected = true
                } else if (view?.tag == "cl_login_with_mobile_button") {
                    performScaleXAnimation(1.05f, binding?.clLoginWithMobileButton!!)
                    performScaleYAnimation(1.05f, binding?.clLoginWithMobileButton!!)
                    binding?.tvLoginWithMobileButton?.isSelected = true
                } else if (view?.tag == "cl_login_with_username") {
                    performScaleXAnimation(1.05f, binding?.clLoginWithUsername!!)
                    performScaleYAnimation(1.05f, binding?.clLoginWithUsername!!)
                    binding?.tvLoginWithUsername?.isSelected = true
                } else if (view?.tag == "cl_code_activation") {
                    performScaleXAnimation(1.05f, binding?.clCodeActivation!!)
                    performScaleYAnimation(1.05f, binding?.clCodeActivation!!)
                    binding?.tvCodeActivation?.isSelected = true
                }
            } else {
                if (view?.tag == "cl_login_button") {
                    performScaleXAnimation(1f, binding?.clLoginButton)
                    performScaleYAnimation(1f, binding?.clLoginButton)
                    binding?.tvLoginButton?.isSelected = false
                } else if (view?.tag == "cl_switch_playlist_button") {
                    performScaleXAnimation(1f, binding?.clSwitchPlaylistButton!!)
                    performScaleYAnimation(1f, binding?.clSwitchPlaylistButton!!)
                    binding?.tvSwitchPlaylistButton?.isSelected = false
                } else if (view?.tag == "cl_login_with_mobile_button") {
                    performScaleXAnimation(1f, binding?.clLoginWithMobileButton!!)
                    performScaleYAnimation(1f, binding?.clLoginWithMobileButton!!)
                    binding?.tvLoginWithMobileButton?.isSelected = false
                } else if (view?.tag == "cl_login_with_username") {
                    performScaleXAnimation(1f, binding?.clLoginWithUsername!!)
                    performScaleYAnimation(1f, binding?.clLoginWithUsername!!)
                    binding?.tvLoginWithUsername?.isSelected = false
                } else if (view?.tag == "cl_code_activation") {
                    performScaleXAnimation(1f, binding?.clCodeActivation!!)
                    performScaleYAnimation(1f, binding?.clCodeActivation!!)
                    binding?.tvCodeActivation?.isSelected = false
                }
            }
        }
    }
}
