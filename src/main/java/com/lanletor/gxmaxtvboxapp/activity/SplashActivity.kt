/*
 * Decides where a TV app goes after launch. It shows a logo or splash video, then after a delay
 * sends the user to the login screen or the multi-user screen, or silently re-authorizes the first
 * saved user and opens the dashboard. Re-authorization either calls LoginPresenter directly or
 * first gets a DNS list through GetAppDNSPresenter, checks a hash in that reply, and matches the
 * saved server against the list. The presenters answer through the interface callbacks implemented
 * here, and every failure ends in loginFailedOnSuccessRsponse, which shows a toast and opens
 * login. The credentials, server and user ID captured in authorizeLastLoggedInUser are the shared
 * state that the retry and success callbacks read.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.WebServiceHandler.RavSharedPrefrences
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.ActivitySplashBinding
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.model.ImportStatusModel
import com.lanletor.gxmaxtvboxapp.model.MultiUserDBModel
import com.lanletor.gxmaxtvboxapp.presenter.GetAppDNSPresenter
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.utils.SmartersLog
import java.io.IOException
import java.lang.reflect.Modifier
import java.security.SecureRandom
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Splash activity that is also the listener for both presenters it creates, so its callbacks
 * receive every login and DNS result started from here.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(), LoginInterface, GetAppDNSInterface {
    /**
     * Opened by initializePrefs. The writes below use safe calls, so they are skipped rather than
     * failing if that has not run.
     */
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null
    private var getAppDNSPresenter: GetAppDNSPresenter? = null
    private var loginPresenter: LoginPresenter? = null
    private val UPDATE_INTERVAL_HOURS = 24
    private var reqString: String? = null
    /**
     * Milliseconds initcontrol waits before checking login status. It is set to 0 once the splash
     * video completes, so navigation follows the video at once.
     */
    private var SPLASH_DISPLAY_LENGTH = 1700
    private var version: String? = null
    /**
     * Playback position the video seeks to when prepared. At 0 the video plays; at any other value
     * it is paused and the delayed login check starts.
     */
    var position: Int = 0
    var liveStreamDBHandlerActivity: LiveStreamDBHandler? = null
    /**
     * True while the static logo is showing. Only then is the authorization container made visible
     * during re-authorization.
     */
    private var shouldDisplayPlayListAuthorizingMessage = true
    private lateinit var context: Context
    /**
     * Username, password and server of the user being re-authorized. They are set in
     * authorizeLastLoggedInUser and reused by every retry and success callback.
     */
    private var username: String? = null
    private var password: String? = null
    private var serverURL: String? = null
    private var firstMdkey: String? = null
    private var mAuth: FirebaseAuth? = null
    private var binding: ActivitySplashBinding? = null
    private var serverList: ArrayList<String> = ArrayList()
    private var allUsers: ArrayList<MultiUserDBModel> = ArrayList()
    /**
     * Starts true and is recomputed in onCreate from the leanback feature and the UI mode.
     */
    private var isDeviceTypeTV = true
    /**
     * Auto ID of the saved user, looked up in authorizeLastLoggedInUser and passed to
     * Common.setUserID on success. It stays -1 when the lookup gives nothing.
     */
    private var loggedInUserID: Int = -1

    /**
     * Push notification extras read by checkIntentData and forwarded to whichever screen opens
     * next. They stay empty strings when the launch intent had none.
     */
    private var intentTitle: String = ""
    private var intentMessage: String = ""
    private var intentImageUrl: String = ""


    /**
     * With no server list to fall back on, this failure goes straight to the login screen with the
     * message.
     */
    override fun validateOneStreamAuthTokenFailed(errorMessage: String?) {
        loginFailedOnSuccessRsponse(errorMessage!!)
    }

    /**
     * Tries the next server after a failed token request. The first entry is saved as the MAG
     * server URL, removed from the caller's own list, and the shorter list is handed back to the
     * presenter. For example, ["s1","s2"] saves s1 and retries with ["s2"]. The next failure saves
     * s2 and retries with []. The failure after that opens the login screen.
     */
    override fun validateOneStreamAuthTokenFailed(
        errorMessage: String?,
        serverList: ArrayList<String>?
    ) {
        try {
            if (serverList != null && serverList.size > 0) {
                loginPreferencesSharedPref?.edit()?.putString(
                    AppConst.LOGIN_PREF_SERVER_URL_MAG,
                    serverList[0]?.trim()
                )?.apply()
                // Because the list shrinks by one each round, the retry chain always ends once
                // every server has been tried.
                serverList.removeAt(0)
                loginPresenter?.validateAndGetAuthTokenOneStream(
                    username,
                    password,
                    serverList
                )
            } else {
                loginFailedOnSuccessRsponse(errorMessage!!)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Runs on every start, so an anonymous Firebase session is requested again whenever none
     * exists.
     */
    public override fun onStart() {
        super.onStart()
        checkSignIn()
    }

    /**
     * Signs in anonymously only when FirebaseAuth reports no current user. If getInstance throws,
     * the fallback call relies on mAuth from an earlier start and returns at once when it is still
     * null.
     */
    private fun checkSignIn() {
        try {
            mAuth = FirebaseAuth.getInstance()
            val currentUser = mAuth?.currentUser
            if (currentUser == null) {
                signInAnonymously()
            }
        } catch (ignored: Exception) {
            signInAnonymously()
        }
    }

    private fun signInAnonymously() {
        if (mAuth == null) return
        // The sign-in runs without blocking anything. Both listeners are empty and tied to this
        // activity, so the splash flow never waits on or reacts to the result.
        mAuth!!.signInAnonymously()?.addOnSuccessListener(
            this
        ) { }?.addOnFailureListener(this) { }
    }

    /**
     * Starts the splash stage on TV devices. It opens the preferences, then either plays the
     * bundled video or shows the logo, and each path schedules checkUserLoginStatus through
     * initcontrol.
     */
    private fun proceedUserAhead() {
        binding?.llTagline?.visibility = View.GONE
        initializePrefs()
        if (AppConst.SPLASH_SCREEN_VIDEO) {
            try {
                // Switching to the video also suppresses the authorization message that
                // authorizeLastLoggedInUser would show.
                videoLayoutVisible()
                // Builds an android.resource URI for the raw splash resource of this package,
                // using its resource ID.
                val uri =
                    Uri.parse("android.resource://" + packageName + "/" + R.raw.splash)
                binding?.videoSplash?.setVideoURI(uri)
            } catch (e: Exception) {
                videoLayoutHide()
                SPLASH_DISPLAY_LENGTH = 1700
                initcontrol()
            }
            // When the video ends, the login check is scheduled with no further delay.
            binding?.videoSplash?.setOnCompletionListener { mp ->
                SPLASH_DISPLAY_LENGTH = 0
                initcontrol()
            }
            // A nonzero position means the video was already partly shown. It is paused there and
            // the login check is scheduled using the current delay.
            binding?.videoSplash?.setOnPreparedListener { mediaPlayer ->
                binding?.videoSplash?.seekTo(position)
                if (position == 0) {
                    binding?.videoSplash?.start()
                } else {
                    binding?.videoSplash?.pause()
                    initcontrol()
                }
            }
        } else {
            videoLayoutHide()
            initcontrol()
        }

        // These run synchronously. initcontrol only posts the login check, even with a zero delay,
        // so the key and salt are stored before any login request is made.
        RavSharedPrefrences.set_clientkey(this, AppConst.CLIENT_KEY)
        RavSharedPrefrences.set_salt(this, AppConst.SALT)
    }

    /**
     * Video mode: video shown, logo hidden, authorization message suppressed.
     */
    fun videoLayoutVisible() {
        shouldDisplayPlayListAuthorizingMessage = false
        binding?.videoSplash?.visibility = View.VISIBLE
        binding?.ivLogo?.visibility = View.GONE
    }

    /**
     * Logo mode, the reverse of videoLayoutVisible; it also re-enables the authorization message.
     */
    fun videoLayoutHide() {
        shouldDisplayPlayListAuthorizingMessage = true
        binding?.videoSplash?.visibility = View.GONE
        binding?.ivLogo?.visibility = View.VISIBLE
    }


    /**
     * Builds the view, gathers device and version details, and decides whether this is a TV. It
     * then either blocks with the mobile warning dialog or starts the splash flow. In both cases
     * back presses are swallowed and the push topic subscription is made.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        context = this

        try {
            // Night mode uses the light logo and day mode the dark one. A failure leaves the
            // layout's default image.
            if (Common.getNightMode(this)) {
                binding?.ivLogo?.setImageResource(R.drawable.logo_splash)
            } else {
                binding?.ivLogo?.setImageResource(R.drawable.logo_splash_dark)
            }
        } catch (e: java.lang.Exception) {
        }

        if (AppConst.useCustomAppBackgrounds)
            binding?.background?.setBackgroundResource(R.drawable.custom_bg)

        // These fill in version, reqString and the random number first. onDNSReceivedSuccessfully
        // later hashes that random number, so GetRandomNumber must run before any DNS check.
        appVersionName()
        deviceVersion()
        Common.getDeviceName()
        GetRandomNumber()

        try {
            // A device counts as a TV if it has the leanback feature, or failing that, if its UI
            // mode type is television.
            isDeviceTypeTV = packageManager.hasSystemFeature("android.software.leanback")
        } catch (e: Exception) {
        }

        if (!isDeviceTypeTV) {
            val uiModeManager = getSystemService(UI_MODE_SERVICE) as UiModeManager
            isDeviceTypeTV = uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION
        }

        // On non-TV devices proceedUserAhead is never called, so no preferences are opened and no
        // navigation happens. The dialog is the only way out.
        if (!isDeviceTypeTV)
            alertUserOnMobileDevice(this)
        else {
            // Intent extras are read before the splash flow starts, so they are in place when any
            // navigation passes them on.
            checkIntentData()
            proceedUserAhead()
        }
        handleBackPress()

        subscribeFCMPushNotificationToTopic()
    }

    /**
     * Registers an empty back handler so the back key does nothing on this screen. The platform
     * dispatcher is used on TIRAMISU and later, and the AndroidX dispatcher below that.
     */
    private fun handleBackPress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {}
        } else {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                }
            })
        }
    }

    /**
     * Captures push notification content only when both title and message extras are present; the
     * image extra is optional. Null values become empty strings.
     */
    private fun checkIntentData() {
        try {
            if (intent != null && intent.hasExtra("title") && intent.hasExtra("message")) {
                intentTitle = intent.getStringExtra("title") ?: ""
                intentMessage = intent.getStringExtra("message") ?: ""

                if (intent.hasExtra("img"))
                    intentImageUrl = intent.getStringExtra("img") ?: ""
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Subscribes this install to the "all" messaging topic. A failure is only logged and does not
     * affect the splash flow.
     */
    private fun subscribeFCMPushNotificationToTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("all")
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    SmartersLog.e("SplashActivity", task.toString())
                    return@OnCompleteListener
                }
            })
    }

    /**
     * Shows the mobile warning dialog, which cannot be cancelled or closed by an outside touch.
     * The key listener consumes back and menu, so only the dialog's own buttons can close it.
     * Returning false for other keys leaves focus movement and selection to normal handling.
     */
    fun alertUserOnMobileDevice(activity: Activity?) {
        val dialog = CustomDialogAlertUserAboutMobileDevice(activity!!)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        dialog.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return@setOnKeyListener true
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return@setOnKeyListener true
            }
            false
        }
    }


    /**
     * Hides the authorization container and opens the login and settings preference files that the
     * login callbacks write to.
     */
    private fun initializePrefs() {
        binding?.containerCheckAuthorization?.visibility = View.GONE
        loginPreferencesSharedPref = getSharedPreferences(
            AppConst.LOGIN_SHARED_PREFERENCE,
            MODE_PRIVATE
        )
        settingsPreferencesSharedPref = getSharedPreferences(
            AppConst.SETTINGS_SHARED_PREFERENCE,
            MODE_PRIVATE
        )
    }

    /**
     * nextInt(8378600) yields 0 to 8378599, so the stored value is between 10000 and 8388599,
     * saved as text in Common.
     */
    fun GetRandomNumber() {
        val rnd = SecureRandom()
        val numb = 10000 + rnd.nextInt(8378600)
        Common.setRandomNumber(numb.toString())
    }

    /**
     * Reads this package's version name into version. If the package is not found, version stays
     * null.
     */
    fun appVersionName() {
        try {
            version = this.packageManager.getPackageInfo(this.packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds reqString from the release string plus the name of the VERSION_CODES constant whose
     * value equals the running SDK level, found by reflection over static fields. For example, if
     * SDK_INT equals the value of TIRAMISU, the result is the release string, a space and
     * "TIRAMISU".
     */
    fun deviceVersion() {
        val fields = Build.VERSION_CODES::class.java.fields
        val codeName = fields.first { Modifier.isStatic(it.modifiers) && it.getInt(null) == Build.VERSION.SDK_INT }.name
        reqString = Build.VERSION.RELEASE + " " + codeName
    }

    /**
     * Posts checkUserLoginStatus on the main looper after SPLASH_DISPLAY_LENGTH milliseconds, read
     * at call time. That is 1700 ms for the logo and 0 after the video ends.
     */
    private fun initcontrol() {
        Handler(Looper.getMainLooper()).postDelayed({ checkUserLoginStatus() }, SPLASH_DISPLAY_LENGTH.toLong())
    }

    private fun checkAndUpdateData() {
    }

    /**
     * Opens ImportDataActivity when Common.getDateDiff between the current user's first
     * import-status date and today reaches AppConst.DEFAULT_UPDATED_TIME. Dates are read as
     * dd/MM/yyyy, no records means nothing happens, and the handler is also kept in
     * liveStreamDBHandlerActivity.
     */
    fun checkTimeDifference() {
        val handler = LiveStreamDBHandler(this)
        liveStreamDBHandlerActivity = handler
        val statusList: ArrayList<ImportStatusModel>? = handler.getdateDBStatus(Common.getUserID(context))
        if (statusList != null && statusList.isNotEmpty()) {
            val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)
            if (Common.getDateDiff(format, statusList[0].date, Common.currentDateValue())
                >= AppConst.DEFAULT_UPDATED_TIME
            ) {
                startActivity(Intent(this, ImportDataActivity::class.java))
            }
        }
    }

    /**
     * Routes after the splash delay. With no saved users, login opens. With multi-user mode on,
     * the multi-user screen lists the saved users. Otherwise the first saved user is
     * re-authorized.
     */
    private fun checkUserLoginStatus() {
        try {
            val multiUserDBHandler = Common.getMultiUserDBHandler()
            // A missing handler or user list is treated as no saved users.
            allUsers = multiUserDBHandler?.allUsers ?: ArrayList()
            if (allUsers.isNotEmpty()) {
                if (AppConst.MULTIUSER_ACTIVE) {
                    if (allUsers.size > 0) {
                        proceedToMultiUserScreen()
                    } else {
                        proceedToLoginScreen()
                    }
                } else {
                    authorizeLastLoggedInUser(allUsers[0])
                }
            } else {
                proceedToLoginScreen()
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Re-authorizes a saved user without showing the login screen. An empty username or password
     * falls back to login. Otherwise the user's portal is stored as the MAG server URL and the app
     * type is set from how the user logged in. After 250 ms it either calls the presenter directly
     * when AppConst.HARDCODED is set, or starts the DNS panel check, whose reply arrives in
     * onDNSReceivedSuccessfully.
     */
    private fun authorizeLastLoggedInUser(multiUserDBModel: MultiUserDBModel?) {
        getAppDNSPresenter = GetAppDNSPresenter(this, context)
        val loggedInUsing = multiUserDBModel?.loggedInUsing
        loginPresenter = LoginPresenter(this, context)
        // The lookup uses every identifying field of the saved record. A null handler or result
        // leaves -1.
        loggedInUserID = Common.getMultiUserDBHandler()?.getAutoIdLoggedInUser(
            multiUserDBModel?.name,
            multiUserDBModel?.username,
            multiUserDBModel?.password,
            multiUserDBModel?.magportal,
            multiUserDBModel?.loggedInUsing,
            multiUserDBModel?.magportal2
        ) ?: -1

        val usrname = multiUserDBModel?.username ?: ""
        val pass = multiUserDBModel?.password ?: ""

        if (usrname.isEmpty() || pass.isEmpty())
            proceedToLoginScreen()
        else {
            // The authorization message only shows in logo mode, so it never covers the video.
            if (shouldDisplayPlayListAuthorizingMessage)
                binding?.containerCheckAuthorization?.visibility = View.VISIBLE
            username = usrname
            password = pass
            serverURL = multiUserDBModel?.magportal
            Common.setCurrentAPPType(loggedInUsing, this)
            loginPreferencesSharedPref?.edit()?.putString(
                AppConst.LOGIN_PREF_SERVER_URL_MAG,
                serverURL
            )?.apply()

            Handler(Looper.getMainLooper()).postDelayed({
                if (AppConst.HARDCODED) {
                    // The OneStream type goes through the token flow, which ends in
                    // validateLoginOneStreamAPI. Every other type uses plain validation, which
                    // ends in validateLogin.
                    if (loggedInUsing == AppConst.TYPE_ONESTREAM_API) {
                        loginPresenter?.validateAndGetAuthTokenOneStream(username, password)
                    } else {
                        loginPresenter?.validateLogin(username, password)
                    }
                } else {
                    sequrityApi()
                }
            }, 250)
        }
    }

    /**
     * Asks the panel for the allowed DNS list. The reply comes back through
     * onDNSReceivedSuccessfully or onDNSReceivedFailed.
     */
    fun sequrityApi() {
        getAppDNSPresenter?.checkAndValidateDNSFromPanel()
    }

    /**
     * Accepts the panel reply only when its sc value equals an MD5 of four parts joined by
     * asterisks: the panel username, the returned salt, the random number from GetRandomNumber,
     * and the current year and month. On a match, the DNS entries go to
     * checkDNSAvailableInClientArea. A missing or empty DNS list, or any exception, opens login
     * with the connection error.
     */
    override fun onDNSReceivedSuccessfully(getAppDNSCallback: GetAppDNSCallback?) {
        try {
            if (getAppDNSCallback != null && getAppDNSCallback.dns != null && getAppDNSCallback.dns!!.isNotEmpty()) {
                val expectedSC = getAppDNSCallback.sc ?: ""
                // Four-digit year, a hyphen and a two-digit month, in the default locale, so the
                // expected hash changes each calendar month.
                val formatter = SimpleDateFormat("yyyy-MM")
                val date = Date()
                val currentMonthAndYear = formatter.format(date)
                val openSSLGenerate = Common.md5(
                    AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.FIREBASE_SALT_RETURNED + "*" + Common.getRandomNumber() + "*" + currentMonthAndYear
                )
                if (openSSLGenerate == expectedSC) {
                    val dnsArray = getAppDNSCallback.dns

                    // In multi-user or multi-DNS mode, all entries are joined with commas so the
                    // saved server can match any of them; otherwise only the first entry counts.
                    // For example, ["a.com","b.com"] becomes "a.com,b.com" in those modes and
                    // "a.com" otherwise.
                    val urls: String = when {
                        AppConst.MULTIUSER_ACTIVE || AppConst.MULTIDNS_ACTIVE -> {
                            if (dnsArray != null && dnsArray.size > 1) {
                                dnsArray.joinToString(",")
                            } else {
                                dnsArray?.get(0) ?: ""
                            }
                        }

                        else -> {
                            dnsArray?.get(0) ?: ""
                        }
                    }

                    checkDNSAvailableInClientArea(urls)
                }
            } else {
                onFinish()
                onFailed(context.getString(R.string.could_not_connect))
            }
        } catch (e: Exception) {
            onFinish()
            onFailed(context.getString(R.string.could_not_connect))
        }
    }

    /**
     * Any panel failure is shown as a connection error and leads to the login screen.
     */
    override fun onDNSReceivedFailed(errorMessage: String?) {
        onFinish()
        onFailed(context.getString(R.string.could_not_connect))
    }

    /**
     * Both this and magFailedtoLogin end on the login screen. A null or empty message skips the
     * toast.
     */
    override fun stopLoader(message: String?) {
        loginFailedOnSuccessRsponse(message ?: "")
    }

    override fun stopLoaderMultiDNS(dnsList: ArrayList<String>?, message: String?) {
    }

    override fun magFailedtoLogin(message: String?) {
        loginFailedOnSuccessRsponse(message ?: "")
    }

    /**
     * Same next-server rotation as the OneStream token failure, but for plain login. The first
     * entry is saved as the MAG server URL and removed, then validateLoginMultiDns is retried with
     * the rest until the list runs out.
     */
    override fun magFailedtoLoginMultiDNS(dnsList: ArrayList<String>?, message: String?) {
        try {
            if (dnsList != null && dnsList.isNotEmpty()) {
                try {
                    loginPreferencesSharedPref?.edit()?.putString(
                        AppConst.LOGIN_PREF_SERVER_URL_MAG,
                        dnsList[0]?.trim()
                    )?.apply()
                    dnsList.removeAt(0)
                    loginPresenter?.validateLoginMultiDns(username, password, dnsList)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                loginFailedOnSuccessRsponse(message ?: "")
            }
        } catch (e: Exception) {
        }
    }

    override fun reValidateLogin(
        response: LoginCallback?,
        message: String?,
        doLogin: Int,
        dnsArray: ArrayList<String>?
    ) {
    }

    /**
     * Multi-DNS login reply. A reply without user or server info moves on to the next DNS and
     * opens login once the list is empty. A complete reply is judged by the same auth and status
     * rules as validateLogin.
     */
    override fun validateloginMultiDNS(
        response: LoginCallback?,
        message: String?,
        dnsList: ArrayList<String>?
    ) {

        if (response?.userLoginInfo == null || response.serverInfo == null) {
            if (dnsList != null && dnsList.size > 0) {
                try {
                    loginPreferencesSharedPref?.edit()?.putString(
                        AppConst.LOGIN_PREF_SERVER_URL_MAG,
                        dnsList[0]?.trim()
                    )?.apply()
                    dnsList.removeAt(0)
                    loginPresenter?.validateLoginMultiDns(username, password, dnsList)
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else {
                onFinish()
                onFailed(resources.getString(R.string.invalid_server_response))
            }
            return
        }


        var errorMessage = ""
        if (response?.userLoginInfo != null) {
            when {
                // Success needs auth equal to 1 and a status of exactly "Active", case included.
                // Auth 1 with any other status reports an invalid or expired account.
                response.userLoginInfo!!.auth != null && response.userLoginInfo!!.auth == 1 -> {
                    when {
                        response.userLoginInfo!!.status == "Active" -> {
                            val username = response.userLoginInfo!!.username
                            val password = response.userLoginInfo!!.password ?: ""
                            val serverPort = response.serverInfo!!.port
                            val serverUrl = response.serverInfo!!.url
                            val expDateStamp = response.userLoginInfo!!.expDate
                            val isTrial = response.userLoginInfo!!.isTrial
                            val activeCons = response.userLoginInfo!!.activeCons
                            val createdAt = response.userLoginInfo!!.createdAt
                            val maxConnections = response.userLoginInfo!!.maxConnections
                            val allowedOutputFormats = response.userLoginInfo!!.allowedOutputFormats
                            val protocol = response.serverInfo!!.serverProtocal
                            val httpsPort = response.serverInfo!!.httpsPort
                            val rtmpPort = response.serverInfo!!.rtmpPort
                            val timeZone = response.serverInfo!!.timezone
                            // Each value from the reply is written with its own apply. A null
                            // value removes that key instead of storing text.
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PASSWORD, password)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_SERVER_PORT, serverPort)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_SERVER_URL, serverUrl)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_EXP_DATE, expDateStamp)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_IS_TRIAL, isTrial)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_ACTIVE_CONS, activeCons)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_CREATE_AT, createdAt)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(
                                    AppConst.LOGIN_PREF_MAX_CONNECTIONS,
                                    maxConnections
                                )?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_SERVER_PROTOCOL, protocol)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(
                                    AppConst.LOGIN_PREF_SERVER_RTMP_PORT,
                                    rtmpPort
                                )?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(
                                    AppConst.LOGIN_PREF_SERVER_TIME_ZONE,
                                    timeZone
                                )?.apply()
                            // Sets the output format to "ts" only when none is stored. A missing
                            // key reads as "" here, so it also gets the default.
                            if (settingsPreferencesSharedPref?.getString(
                                    AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                    ""
                                ) == ""
                            ) {
                                settingsPreferencesSharedPref!!.edit()
                                    .putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "ts").apply()
                            }

                            // Because the read defaults to defaultTimeFormat, a missing key never
                            // equals "". Only a time format stored explicitly as an empty string
                            // is replaced.
                            if (settingsPreferencesSharedPref?.getString(
                                    AppConst.LOGIN_PREF_TIME_FORMAT,
                                    AppConst.defaultTimeFormat
                                ) == ""
                            ){
                                settingsPreferencesSharedPref!!.edit()
                                    .putString(
                                        AppConst.LOGIN_PREF_TIME_FORMAT,
                                        AppConst.defaultTimeFormat
                                    ).apply()
                            }

                            Common.setUserID(loggedInUserID, context)
                            // The app type is recorded as TYPE_API here, whatever type
                            // authorizeLastLoggedInUser set from the saved record.
                            Common.setCurrentAPPType(AppConst.TYPE_API, context)
                            proceedToDashboard()
                            return
                        }

                        else -> {
                            errorMessage =
                                getString(R.string.your_account_is_invalid_or_has_expired)
                        }
                    }
                }

                // A reply whose auth is not 1 counts as invalid details only when the message
                // equals AppConst.VALIDATE_LOGIN. Any other message returns without navigating.
                message == AppConst.VALIDATE_LOGIN -> {
                    errorMessage = getString(R.string.invalid_details)
                }

                else -> return
            }
        } else {
            errorMessage = getString(R.string.invalid_server_response)
        }

        loginFailedOnSuccessRsponse(errorMessage)
    }

    private fun checkDNSAvailableInClientArea(urls: String?) {
        var dnsList = urls?.lowercase(Locale.getDefault())?.split(",")?.dropLastWhile { it.isEmpty() }?.toMutableList() ?: mutableListOf()
        if(urls.isNullOrEmpty()) {
            dnsList = ArrayList()
        }
        if (dnsList.isNotEmpty()) {
            for (dns in dnsList) {
                // Only the panel entries are lowercased, not serverURL, so an uppercase letter in
                // the saved URL can keep an entry from matching.
                if (serverURL?.contains(dns) == true) {
                    loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_SERVER_URL_MAG,dns)
                        ?.apply()
                    // The app type set in authorizeLastLoggedInUser picks the call. OneStream uses
                    // the token flow, while TYPE_API and TYPE_CODES use plain validation.
                    when {
                        Common.getCurrentAPPType(context) == AppConst.TYPE_API -> {
                            loginPresenter?.validateLogin(username, password)
                        }
                        Common.getCurrentAPPType(this.context) == AppConst.TYPE_ONESTREAM_API -> {
                            loginPresenter?.validateAndGetAuthTokenOneStream(username, password)
                        }
                        Common.getCurrentAPPType(context) == AppConst.TYPE_CODES -> {
                            loginPresenter?.validateLogin(username, password)
                        }
                    }
                    // Only the first matching entry is used. Returning here ends the loop and
                    // skips the failure below.
                    return
                }
            }
        }
        onFinish()
        onFailed(getString(R.string.invalid_playlist_credentials))
    }

    /**
     * Single-server login reply. A reply missing user or server info opens login with the
     * invalid-response message. Otherwise the same auth and status rules, preference writes and
     * format defaults as validateloginMultiDNS apply before the dashboard opens.
     */
    override fun validateLogin(response: LoginCallback?, message: String?) {

        if (response?.userLoginInfo == null || response.serverInfo == null || response.userLoginInfo == null) {
            val errorMessage = resources.getString(R.string.invalid_server_response)
            loginFailedOnSuccessRsponse(errorMessage)
            return
        }

        var errorMessage = ""
        when {
            response.userLoginInfo!!.auth != null && response.userLoginInfo!!.auth == 1 -> {
                when {
                    response.userLoginInfo!!.status == "Active" -> {
                        val username = response.userLoginInfo!!.username
                        val password = response.userLoginInfo!!.password ?: ""
                        val serverPort = response.serverInfo!!.port
                        val serverUrl = response.serverInfo!!.url
                        val expDateStamp = response.userLoginInfo!!.expDate
                        val isTrial = response.userLoginInfo!!.isTrial
                        val activeCons = response.userLoginInfo!!.activeCons
                        val createdAt = response.userLoginInfo!!.createdAt
                        val maxConnections = response.userLoginInfo!!.maxConnections
                        val allowedOutputFormats = response.userLoginInfo!!.allowedOutputFormats
                        val protocol = response.serverInfo!!.serverProtocal
                        val httpsPort = response.serverInfo!!.httpsPort
                        val rtmpPort = response.serverInfo!!.rtmpPort
                        val timeZone = response.serverInfo!!.timezone
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_PASSWORD, password)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_PORT, serverPort)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_URL, serverUrl)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_EXP_DATE, expDateStamp)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_IS_TRIAL, isTrial)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_ACTIVE_CONS, activeCons)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_CREATE_AT, createdAt)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, maxConnections)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_PROTOCOL, protocol)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_HTTPS_PORT, httpsPort)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_RTMP_PORT, rtmpPort)?.apply()
                        loginPreferencesSharedPref?.edit()
                            ?.putString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, timeZone)?.apply()
                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                ""
                            ) == ""
                        ) {
                            settingsPreferencesSharedPref!!.edit()
                                .putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "ts").apply()
                        }

                        if (settingsPreferencesSharedPref?.getString(
                                AppConst.LOGIN_PREF_TIME_FORMAT,
                                AppConst.defaultTimeFormat
                            ) == ""
                        ) {
                            settingsPreferencesSharedPref!!.edit()
                                .putString(
                                    AppConst.LOGIN_PREF_TIME_FORMAT,
                                    AppConst.defaultTimeFormat
                                ).apply()
                        }

                        // Common receives the auto ID resolved in authorizeLastLoggedInUser, or -1
                        // if none was found.
                        Common.setUserID(loggedInUserID, context)
                        Common.setCurrentAPPType(AppConst.TYPE_API, context)
                        proceedToDashboard()
                        return
                    }

                    else -> {
                        errorMessage =
                            getString(R.string.your_account_is_invalid_or_has_expired)
                    }
                }
            }

            // As in the multi-DNS path, a non-1 auth with a different message returns without
            // navigating.
            message == AppConst.VALIDATE_LOGIN -> {
                errorMessage = getString(R.string.invalid_details)
            }

            else -> return
        }

        loginFailedOnSuccessRsponse(errorMessage)
    }

    override fun validateLoginActivation(activationStatus: String?, response: String?) {
    }

    override fun validateLoginActivationFailed(message: String?) {
    }

    /**
     * On a non-empty token, stores it through Common.setOneStreamToken and then asks the presenter
     * to log in with it. That reply arrives in validateLoginOneStreamAPI.
     */
    override fun validateOneStreamAuthTokenSuccess(loginCallbackOneStreamAuthToken: LoginCallbackOneStreamAuthToken?) {

        try {
            val authToken = loginCallbackOneStreamAuthToken?.authTokenOneStream
            // A null or empty token shows the error and opens the login screen (through onFailed)
            // without trying other servers.
            if (authToken == null || authToken.isEmpty()) {
                val errorMessage = resources.getString(R.string.invalid_server_response)
                onFailed(errorMessage)
                return
            }
            Common.setOneStreamToken(authToken, context)
            loginPresenter?.validateLoginOneStream(authToken)
        } catch (e: Exception) {
        }

    }

    /**
     * OneStream login reply. Missing user or server info, or an auth other than 1, opens login
     * with an error. Auth 1 with status "Active" saves the account, applies the same format
     * defaults as the other paths and opens the dashboard as TYPE_ONESTREAM_API. Any other status
     * reports an expired account.
     */
    override fun validateLoginOneStreamAPI(loginCallbackOneStream: LoginCallbackOneStream?) {
        val errorMessage: String
        if (loginCallbackOneStream?.userInfo == null || loginCallbackOneStream.serverInfo == null) {
            onFinish()
            errorMessage = resources.getString(R.string.invalid_server_response)
            onFailed(errorMessage)
        } else {
            // The auth value is parsed from its text form when it is not already a number
            val auth = loginCallbackOneStream.userInfo?.auth
            // For example, 1 and 1.0 as numbers and "1" as text all give 1 and continue to the
            // status check.
            when (if (auth is Number) auth.toInt() else auth.toString().toInt()) {
                1 -> {
                    when {
                        loginCallbackOneStream.userInfo?.status == "Active" -> {

                            val username = loginCallbackOneStream.userInfo?.username
                            val expDateStamp = loginCallbackOneStream.userInfo?.expireAt
                            val activeCons = loginCallbackOneStream.userInfo?.activeConnections
                            var createdAt = loginCallbackOneStream.userInfo?.createdAt
                            val maxConnections = loginCallbackOneStream.userInfo?.maxConnections
                            val timeZone = loginCallbackOneStream.serverInfo?.timeZone
                            // Reformats the creation time as a full month name, two-digit day and
                            // four-digit year in the default locale. If it cannot be converted,
                            // the raw value is kept.
                            val createdAtDate =
                                Common.convertOneStreamDateTimeStringToHumanReadableDate(createdAt)
                            val dateFormat: DateFormat = SimpleDateFormat("MMMM dd, yyyy")
                            if (createdAtDate != null) {
                                createdAt = dateFormat.format(createdAtDate).toString()
                            }
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()
                            // Unlike the other login paths, the password and server URL come from
                            // the fields set in authorizeLastLoggedInUser, not from the reply.
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_PASSWORD, password)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_SERVER_URL, serverURL)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_EXP_DATE, expDateStamp)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_ACTIVE_CONS, activeCons)
                                ?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_CREATE_AT, createdAt)?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(AppConst.LOGIN_PREF_MAX_CONNECTIONS, maxConnections)
                                ?.apply()
                            loginPreferencesSharedPref?.edit()
                                ?.putString(
                                    AppConst.LOGIN_PREF_SERVER_TIME_ZONE,
                                    timeZone
                                )?.apply()
                            if (settingsPreferencesSharedPref?.getString(
                                    AppConst.LOGIN_PREF_ALLOWED_FORMAT,
                                    ""
                                ) == ""
                            ) {
                                settingsPreferencesSharedPref!!.edit()
                                    .putString(AppConst.LOGIN_PREF_ALLOWED_FORMAT, "ts").apply()
                            }

                            if (settingsPreferencesSharedPref?.getString(
                                    AppConst.LOGIN_PREF_TIME_FORMAT,
                                    AppConst.defaultTimeFormat
                                ) == ""
                            ) {
                                settingsPreferencesSharedPref!!.edit()
                                    .putString(
                                        AppConst.LOGIN_PREF_TIME_FORMAT,
                                        AppConst.defaultTimeFormat
                                    ).apply()
                            }

                            // No trial flag is read from the OneStream reply, so "N/A" is stored.
                            loginPreferencesSharedPref
                                ?.edit()
                                ?.putString(AppConst.LOGIN_PREF_IS_TRIAL, "N/A")
                                ?.apply()

                            // The shared home poster list is emptied before the dashboard opens
                            // for this account.
                            AppConst.homeFragmentPosterList.clear()
                            Common.setUserID(loggedInUserID, context)
                            Common.setCurrentAPPType(AppConst.TYPE_ONESTREAM_API, context)
                            proceedToDashboard()

                        }

                        else -> {
                            onFinish()
                            errorMessage =
                                getString(R.string.your_account_is_invalid_or_has_expired)
                            loginFailedOnSuccessRsponse(errorMessage)
                        }
                    }
                }

                else -> {
                    onFinish()
                    errorMessage = getString(R.string.invalid_playlist_credentials)
                    onFailed(errorMessage)
                }
            }
        }
    }

    /**
     * Common exit for presenter errors; a null message is treated as empty.
     */
    override fun onFailed(message: String?) {
        loginFailedOnSuccessRsponse(message ?: "")
    }

    /**
     * Posts to the main looper, so the toast, view change and navigation run on the UI thread
     * whichever thread calls this. With an empty message there is no toast and the container is
     * left as it is, but login still opens.
     */
    private fun loginFailedOnSuccessRsponse(message: String) {
        Handler(Looper.getMainLooper()).post {

            try {
                if (message.isNotEmpty()) {
                    Common.showToast(context, message)
                    binding?.containerCheckAuthorization?.visibility = View.GONE
                }
                proceedToLoginScreen()

            } catch (ex: Exception) {
            }
        }
    }

    /**
     * Opens login with the notification extras and finishes the splash activity, so back does not
     * return to it.
     */
    private fun proceedToLoginScreen() {
        startActivity(
            Intent(context, LoginActivity::class.java)
                .putExtra(AppConst.INTENT_TITLE, intentTitle)
                .putExtra(AppConst.INTENT_MESSAGE, intentMessage)
                .putExtra(AppConst.INTENT_IMAGE, intentImageUrl)
        )
        finish()
    }

    /**
     * Same as proceedToLoginScreen, but opens the saved-user list.
     */
    private fun proceedToMultiUserScreen() {
        startActivity(
            Intent(context, MultiUserActivity::class.java)
                .putExtra(AppConst.INTENT_TITLE, intentTitle)
                .putExtra(AppConst.INTENT_MESSAGE, intentMessage)
                .putExtra(AppConst.INTENT_IMAGE, intentImageUrl)
        )
        finish()
    }

    /**
     * Calls the onFinish hook, opens the dashboard with the notification extras and finishes this
     * activity.
     */
    private fun proceedToDashboard() {
        onFinish()
        startActivity(
            Intent(
                this,
                DashboardTVActivity::class.java
            )
                .putExtra(AppConst.INTENT_TITLE, intentTitle)
                .putExtra(AppConst.INTENT_MESSAGE, intentMessage)
                .putExtra(AppConst.INTENT_IMAGE, intentImageUrl)
        )
        finish()
    }

    /**
     * Loader hooks required by the interfaces; this screen has no loader, so they do nothing.
     */
    override fun onFinish() {
    }

    override fun atStart() {

    }

    override fun onResume() {
        super.onResume()
    }

    //! ------------------------- CUSTOM DIALOG ------------------------------------------------------
    inner class CustomDialogAlertUserAboutMobileDevice(private val activity: Activity) :
        Dialog(activity) {
        /**
         * These views are bound in onCreate and stay null until the dialog is first shown.
         */
        var btnExit: LinearLayout? = null
        var btnCancel: LinearLayout? = null
        var tvPositiveButton: TextView? = null
        var tvNegativeButton: TextView? = null
        var tvTitle: TextView? = null
        var tvMessage: TextView? = null

        /**
         * Sets the title and message in code, hides the exit button and focuses btnCancel, so the
         * remote's select key lands on it. The negative label is set to "Exit", and btnCancel
         * dismisses the dialog and finishes the activity passed in, which on non-TV devices is the
         * only way to leave.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.custom_layout_show_alert_dialog_mobile)
            btnExit = findViewById(R.id.btn_exit)
            btnCancel = findViewById(R.id.btn_cancel)
            tvPositiveButton = findViewById(R.id.tv_positive_button)
            tvNegativeButton = findViewById(R.id.tv_negative_button)
            tvTitle = findViewById(R.id.container_top)
            tvMessage = findViewById(R.id.title_exit_app)

            tvTitle?.text = "Alert!"
            tvMessage?.text =
                "For Best user experience, ${getString(R.string.app_name)} app is designed for TV devices specifically. It is not optimized for touch screen devices(Mobile/Tablet)."
            tvNegativeButton?.text = "Exit"
            btnExit?.visibility = View.GONE
            btnCancel?.requestFocus()
            btnExit?.setOnClickListener { dismiss() }
            btnCancel?.setOnClickListener {
                dismiss()
                activity.finish()
            }
        }
    }
}
