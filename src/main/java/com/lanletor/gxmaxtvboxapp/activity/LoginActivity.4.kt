package com.lanletor.gxmaxtvboxapp.activity

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.adapter.SliderAdapterExample
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.database.MultiUserDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.model.SliderItem
import com.lanletor.gxmaxtvboxapp.presenter.GetAppDNSPresenter
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

import java.io.IOException
import java.util.ArrayList
import java.util.Random
import java.util.UUID

class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface, ActivationInterface,
    MainAsynListener<String>, OnBackClickListenerFromDialog,
    Requests.IRequestListener, GetAppDNSInterface {

    //region variable declaration
    private var loginPresenter: LoginPresenter? = null
    private var getAppDNSPresenter: GetAppDNSPresenter? = null
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var username : String = ""
    private var passwordGlobal: String = ""
    private var playlistName: String = ""
    private var version: String? = null
    private lateinit var context: Context
    private lateinit var playlistStatusDialog : AlertDialog
    //endregion

    //region Variables binding
    private var binding: ActivityLoginBinding? = null
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    //endregion

    //region slider variable
    private val sliderItem = java.util.ArrayList<SliderItem>()
    private lateinit var adapter : SliderAdapterExample
    //endregion

    //region server urls array
    private var serverUrl : String = ""
    //endregion

    private var serverList: ArrayList<String> = ArrayList()

    //region set click listeners
    override fun setupClickListeners() {
        binding?.innerLoginWithUsername?.setOnClickListener(this)

        binding?.ivSwitch?.setOnClickListener {
            // Flips a global flag and then rebuilds the layout, so the change also reaches other
            // screens that read AppConst.
            AppConst.CODE_ACTIVATOR = !AppConst.CODE_ACTIVATOR
            setLayoutForSingleMultiUser()
        }
        binding?.btLoginM3U?.setOnClickListener {
            submit()
        }
        binding?.btnLoginWithMobile?.setOnClickListener {
            try {
                // The connection is cleared and the slider stopped before leaving. Failures here
                // are ignored so navigation still happens.
                clearAWSCallbackMutationConnection()
                binding?.imageSlider?.stopAutoCycle()
            } catch (e:Exception){}
            startActivity(Intent(this, LoginWithMobileActivity::class.java))
        }
        binding?.btnSignInWithSavedUsers?.setOnClickListener {
            try {
                clearAWSCallbackMutationConnection()
                binding?.imageSlider?.stopAutoCycle()
                // Starting and finishing sit inside the try, so if either throws, the activity
                // stays open.
                startActivity(Intent(this, MultiUserActivity::class.java))
                finish()
            } catch (e:Exception){}
        }
    }
    //endregion

    //region override methods
    override fun onClick(view: View?) {}
    //endregion

    override fun onFinish() {}

    override fun atStart() {}
    override fun notifySuccess() {}
    override fun notifyFail() {}

    //region setup sliders
    private fun setupSlider() {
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

        // Indicators are built from sliderItem, so all items must be added before this call.
        setupIndicators()

        adapter = SliderAdapterExample(this, sliderItem)

        binding?.imageSlider?.setSliderAdapter(adapter)

        binding?.imageSlider?.setIndicatorEnabled(false)
        binding?.imageSlider?.setScrollTimeInSec(3) //set scroll delay in seconds :
        binding?.imageSlider?.startAutoCycle()
        binding?.imageSlider?.setCurrentPageListener { position: Int ->
            binding?.indicatorGroup?.check(binding?.indicatorGroup?.getChildAt(position)?.id!!)
            if (position == 0) {
                binding?.imageSlider?.setCurrentPagePosition(0)
            }
        }
    }

    private fun setupIndicators() {
        // The same size is used for width, height and end margin, so the indicators are square and
        // spaced one indicator apart.
        val indicatorWidth = resources.getDimensionPixelSize(R.dimen.indicator_width)

        for (i in 0 until sliderItem.size) {
            val radioButton = RadioButton(this)
            val params = RadioGroup.LayoutParams(indicatorWidth, indicatorWidth)
            params.setMarginEnd(indicatorWidth)
            radioButton.layoutParams = params
            // Each button's id equals its index, so the page listener can check a button by slider
            // position.
            radioButton.id = i
            radioButton.tag = "tag$i"
            radioButton.gravity = Gravity.CENTER
            radioButton.setButtonDrawable(R.drawable.selector_custom_radio_slider_login)
            binding?.indicatorGroup?.addView(radioButton)
        }
        // The first indicator starts checked, which needs at least one slider item to have been
        // added.
        binding?.indicatorGroup?.check(binding?.indicatorGroup?.getChildAt(0)?.id!!)
    }
    //endregion


    //region show App Exit Dialog
    private fun showAppExitDialog() {
        binding?.viewDialogShadow?.visibility = View.VISIBLE
        Common.showAppExitDialog(this, this)
    }
    //endregion

    //region show playlist status dialog
    private fun showPlaylistStatusDialog(status: String?) {
        // The dialog is posted to the main looper so it can be requested from callbacks on any
        // thread.
        android.os.Handler(Looper.getMainLooper()).post {
            try {
                val dialogBuilder = AlertDialog.Builder(this)
                val layoutView = LayoutInflater.from(context).inflate(R.layout.custom_view_playlist_status, null)
                val playlistStatus = layoutView.findViewById<TextView>(R.id.playlist_status)
                // A null status becomes the text "null" through toString(), which is not empty.
                if (status.toString().isNotEmpty() && playlistStatus != null) {
                    playlistStatus.text = resources.getString(R.string.you_account_status_is, status)
                }
                val btnclose_dialog = layoutView.findViewById<ConstraintLayout>(R.id.btn_close_dialog)
                btnclose_dialog?.setOnClickListener {
                    // Dismissing is guarded so a repeated close click does nothing.
                    if (playlistStatusDialog.isShowing) {
                        playlistStatusDialog.dismiss()
                    }
                }
                btnclose_dialog?.requestFocus()
                dialogBuilder.setCancelable(false)
                dialogBuilder.setView(layoutView)
                // The lateinit field is assigned before show(), so the close button's listener
                // always sees a created dialog.
                playlistStatusDialog = dialogBuilder.create()
                playlistStatusDialog.show()
            } catch (e: Exception) {}
        }
    }
    //endregion

    //region show user already exists dialog
    private fun showUserAlreadyExists() {
        android.os.Handler(Looper.getMainLooper()).post {
            try {
                // The shadow view is shown behind the dialog and hidden again by the dismiss
                // listener.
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

    /**
     * Inner class so it can be created with this activity as its context. A null context throws
     * because of the assertion.
     */
    inner class CustomDialogUserAlreadyExists internal constructor(context: Context?) :
        Dialog((context)!!) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.custom_dialog_user_already_exists)
        }


    }
    //endregion

    private class UserAlreadyExistsKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // Back presses are consumed, and with cancelable turned off the dialog cannot be
                // closed by back or by an outside touch.
                return true // consume the back key
            }
            return false
        }
    }

    //region store first server url in preference
    private fun storeServerUrls(urls: String?) {
        // A null or empty input leaves serverList as it was, so an earlier list can still be used
        // below.
        if (urls == null || urls.isEmpty()) {
        } else {
            // Splits on commas and drops only trailing empty entries, so "a,b," gives [a, b],
            // while "a,,b" keeps the empty middle entry as [a, "", b].
            val split_server = urls.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            serverList = java.util.ArrayList(listOf(*split_server))
        }

        // With no URLs the loader is finished and the portal error is shown instead of attempting
        // a login.
        if (serverList.size == 0) {
            onFinish()
            onFailed(resources.getString(R.string.please_check_portal))
        } else {
            try {
                // saving first server url in preference
                loginPreferencesSharedPref?.edit()?.putString(
                    AppConst.LOGIN_PREF_SERVER_URL_MAG,
                    serverList[0]?.trim())?.apply()

                // The first URL becomes serverUrl and is removed from the list, so the presenter
                // gets only the rest. For "a,b,c" the code stores "a" and passes [b, c].
                serverUrl = serverList[0] ?: ""
                serverList.removeAt(0)
                // Only TYPE_API and TYPE_ONESTREAM_API start a request. Any other login type does
                // nothing after the URL is stored.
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
        username = etUsername?.text.toString()
        passwordGlobal = etPassword?.text.toString()

        if (AppConst.MULTIUSER_ACTIVE) {
            // Names the new playlist after the count of saved users, for example 2 saved users
            // give "User 3". This reads context, so it must already be initialized.
            playlistName = "User ${MultiUserDBHandler(context).allUsers.size + 1}"
        }
        // Presenters are recreated on every submit, which drops any previous instance.
        loginPresenter = LoginPresenter(this,context)
        getAppDNSPresenter = GetAppDNSPresenter(this,context)
        if (checkFields()) {
            try {
                showProgressLoader(this, "")
            } catch (e: Exception) {}
            try {
                val deviceUUID = Common.getDeviceUUID(this)
                // A device UUID is generated and stored only when none exists, so it stays stable
                // across logins.
                if (deviceUUID.isNullOrEmpty()) {
                    val uuid = UUID.randomUUID().toString()
                    Common.setDeviceUUID(uuid,this)
                }
            } catch (e: Exception) {}
            // Authentication runs even if the loader or the UUID step threw.
            authenticateUser()
        }
    }
    //endregion

    //region notify add user
    override fun notifyAddUser(status: Boolean) {
        // On success the loader is closed and this screen is replaced by the user list, so back
        // does not return here.
        onFinish()
        startActivity(Intent(this, MultiUserActivity::class.java))
        this.finish()
    }

    // region on failed
    override fun onFailed(s: String?) {
        try {
            onFinish()
            Common.showToast(context,s)
        } catch (e: Exception){}
    }
    // endregion

    //region validate login multidns
    override fun validateloginMultiDNS() {
        try {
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
        val generator = Random()
        // nextInt(8378600) gives 0 to 8378599, so n ranges from 10000 to 8388599.
        val n = 10000 + generator.nextInt(8378600)
        Common.setRandomNumber(n.toString())
    }

    fun appVersionName() {
        try {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            // versionName can be null, which is why version is nullable.
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
    }
}
