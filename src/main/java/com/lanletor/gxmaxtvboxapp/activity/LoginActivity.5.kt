package com.lanletor.gxmaxtvboxapp.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.WebServiceHandler.RavSharedPrefrences
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.presenter.GetAppDNSPresenter
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Objects
import kotlin.system.exitProcess
import org.json.JSONObject

class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface, ActivationInterface,
    MainAsynListener<String>, OnBackClickListenerFromDialog, Requests.IRequestListener,
    GetAppDNSInterface {
    class CustomDialogProgressLoader(c: Activity, val message: String) :
        Dialog(c) {

        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.custom_progress_loader)
            val tvMessage = findViewById<TextView>(R.id.progress_message)
            if (message.isNotEmpty() || message != "") tvMessage.text = message
        }

    }

    private lateinit var context: Context
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    private var reqString: String? = null
    private var zoom_in: Animation? = null
    private var zoom_out: Animation? = null
    var progressDialog: CustomDialogProgressLoader? = null

    private var loginPresenter: LoginPresenter? = null
    private var binding: ActivityLoginBinding? = null

    private var getAppDNSPresenter: GetAppDNSPresenter? = null

    private var codeActivationUsername: String = ""
    private var codeActivationPassword: String = ""
    var codeActivationMessage: String = ""

    private var username: String = ""

    private var passwordGlobal: String = ""


    // Helper function to check keyboard visibility
    fun isKeyBoardVisible(): Boolean {
        return ViewCompat.getRootWindowInsets(binding?.root!!)
            ?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
    }

    fun checkFields(): Boolean {
        val res = resources
        val drawableEdittext = ResourcesCompat.getDrawable(res, R.drawable.baseline_error_24, null)
        drawableEdittext?.setBounds(
            0,
            0,
            drawableEdittext.intrinsicWidth,
            drawableEdittext.intrinsicHeight
        )

        AppConst.MULTIUSER_ACTIVE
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
        reqString = Build.VERSION.RELEASE + " " + Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        context = this@LoginActivity
        try {
            if (Common.getNightMode(this)) {
                binding?.ivLogo?.setImageResource(R.drawable.logo_login)

            } else {
                binding?.ivLogo?.setImageResource(R.drawable.logo_login_dark)
            }
        } catch (e: Exception) {
        }

        if (AppConst.useCustomAppBackgrounds){
            binding?.background?.setBackgroundResource(R.drawable.custom_bg)
        }

        appVersionName()
        deviceVersion()
        Common.getDeviceName()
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
        binding?.tvLoginWithUsername?.setOnClickListener {
            onCreate0(this, it)
        }
    }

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

    fun sequrityApi() {
        getAppDNSPresenter?.checkAndValidateDNSFromPanel()
    }

    override fun onResponse(response: JSONObject){
        try {
            codeActivationUsername = response.get("username").toString()
            codeActivationPassword = response.get("password").toString()
            codeActivationMessage = response.get("message").toString()

            username = codeActivationUsername
            if (username.equals("", true) ||
                codeActivationPassword.equals("", true)
            ) {
                onFinish()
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
                    if (get_hide_back(context) && get_hide_home(context)) {
                        val dialog = alert.create()
                        Objects.requireNonNull(dialog.window)
                            ?.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                        dialog.show()
                    } else alert.show()
                }
            } else {
                loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_PASSWORD, codeActivationPassword)?.apply()
                loginPreferencesSharedPref?.edit()?.putString(AppConst.LOGIN_PREF_USERNAME, username)?.apply()
                sequrityApi()
            }
        } catch (exception: Exception) {
            onFinish()
            Common.showToast(this, getString(R.string.activation_url_error))
        }
    }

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

    override fun onPostError(s: Int) {
        onFinish()
        onFailed(resources.getString(R.string.could_not_connect))
    }

    override fun onFinish() {
        Handler(Looper.getMainLooper()).post {
            dismissProgressLoader()
        }
    }

    override fun magFailedtoLogin(s: String?) {
        loginFailed(s!!)
    }

    override fun msgFailedtoLogin(s: String?) {
        Handler(Looper.getMainLooper()).post {
            msgFailedtoLogin21(s, this@LoginActivity)
        }
    }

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
    override fun onDNSReceivedSuccessfully(dns_received: GetAppDNSCallback?) {
        try {
            if (dns_received != null) {
                if (!dns_received.dns.isNullOrEmpty()) {

                    val sc = dns_received.sc ?: ""
                    val panelData =  AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.FIREBASE_SALT_RETURNED + "*" + Common.randomNumber + "*" + SimpleDateFormat("yyyy-MM").format(
                        Date()
                    )
                    if(Common.md5(panelData) == sc) {
                        var authUrl: String = ""
                        val receivedDns = dns_received.dns
                        authUrl =
                            if (!AppConst.MULTIUSER_ACTIVE && !AppConst.MULTIDNS_ACTIVE) receivedDns?.get(0) ?: ""
                            else {
                                if (receivedDns != null && receivedDns.size > 1)
                                    receivedDns.joinToString(",")
                                else
                                    receivedDns?.get(0) ?: ""
                            }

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
                            storeServerUrls(authUrl)
                        }
                    }

                } else {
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
            Common.showToast(
                this,
                error ?: getString(R.string.could_not_connect)
            )
        } catch (ignored: Exception) {
        }
    }

    override fun onPositiveButtonClickedFromDialog() {
        finish()
        exitProcess(0)
    }

    override fun onCancelButtonClickedFromDialog() {
        binding?.viewDialogShadow?.visibility =  View.GONE
    }

    fun hideShadowBehindDialog(){
        binding?.viewDialogShadow?.visibility =  View.GONE
    }

}
