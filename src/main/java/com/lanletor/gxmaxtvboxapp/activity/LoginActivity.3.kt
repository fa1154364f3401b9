package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.presenter.ActivationPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface,
    ActivationInterface, MainAsynListener<String?>, OnBackClickListenerFromDialog,
    Requests.IRequestListener, GetAppDNSInterface {

    private var etUsername: EditText? = null
    private var binding: ActivityLoginBinding? = null
    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var activationPresenter: ActivationPresenter? = null
    private var codeActivationMessage: String = ""
    private lateinit var context:Context


    // Switches the form between activation code, multi-user and single-user layouts
    private fun setLayoutForSingleMultiUser() {
        // The three layouts are exclusive and checked in order: code activation wins over
        // multi-user, and single-user is the fallback when neither flag is set.
        if (AppConst.CODE_ACTIVATOR) {
            // The hint is cleared first and set to the activation-code text further down, so no
            // username hint survives a switch out of the other layouts.
            etUsername?.setHint(null)
            etUsername?.hint = ""
            binding?.tvLoginWithUsername!!.text =
                resources.getString(R.string.with_act_code)
            binding?.containerLoginButton?.visibility = View.GONE
            binding?.clPassword?.visibility = View.GONE
            binding?.containerCodeActivation?.visibility = View.VISIBLE
            binding?.clPasswordChild?.visibility = View.GONE
            etUsername?.hint = getString(R.string.act_code)
            etUsername?.nextFocusDownId = R.id.cl_code_activation
            binding?.clCodeActivation?.nextFocusDownId = R.id.cl_login_with_username
            binding?.containerCodeActivation?.visibility = View.VISIBLE
            binding?.containerLoginWithUsername?.visibility = View.VISIBLE

        } else if (AppConst.MULTIUSER_ACTIVE) {
            binding?.clSwitchPlaylistButton?.visibility = View.VISIBLE
            binding?.clPlaylistName?.visibility = View.GONE
            binding?.clLoginButton?.nextFocusRightId = R.id.cl_switch_playlist_button
            binding?.clLoginButton?.nextFocusLeftId = R.id.cl_login_button
            binding?.clLoginButton?.nextFocusDownId = R.id.cl_login_with_username
            binding?.clSwitchPlaylistButton?.nextFocusDownId = R.id.cl_login_with_username
            binding?.clSwitchPlaylistButton?.nextFocusLeftId = R.id.cl_login_button
            binding?.clSwitchPlaylistButton?.nextFocusRightId = R.id.cl_switch_playlist_button
            // This is a raw id value rather than a resource id, so down-focus from the username
            // field only lands somewhere if a view carries id 103.
            etUsername?.nextFocusDownId = 103
            // Down-focus from the login and switch buttons is moved to the mobile button only
            // while it is visible; otherwise it stays on cl_login_with_username.
            if (binding?.clLoginWithMobileButton != null) {
                if (binding?.clLoginWithMobileButton?.visibility == View.VISIBLE) {
                    binding?.clSwitchPlaylistButton?.nextFocusDownId = R.id.cl_login_with_mobile_button
                    binding?.clLoginButton?.nextFocusDownId = R.id.cl_login_with_mobile_button
                }
            }

            binding?.clPlaylistName?.requestFocus()
            binding?.tvLoginWithUsername!!.text =
                resources.getString(R.string.login_user)
            // This overwrites the login_user text set just above, so only with_user_pass is ever
            // shown in multi-user mode.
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

        // The visible mobile button points every direction except up back to itself, so focus
        // cannot leave it except upward to the login button.
        if (binding?.clLoginWithMobileButton != null) {
            if (binding?.clLoginWithMobileButton?.visibility == View.VISIBLE) {
                binding?.clLoginWithMobileButton?.nextFocusUpId = R.id.cl_login_button
                binding?.clLoginWithMobileButton?.nextFocusDownId = R.id.cl_login_with_mobile_button
                binding?.clLoginWithMobileButton?.nextFocusRightId = R.id.cl_login_with_mobile_button
                binding?.clLoginWithMobileButton?.nextFocusLeftId = R.id.cl_login_with_mobile_button
            }
        }

    }

    private fun setupClickListeners() {
        binding?.clCodeActivation?.setOnClickListener { submit() }

        binding?.clLoginWithUsername?.setOnClickListener { view ->
            setupClickListenersLambda2(this, view)
        }

        binding?.clLoginButton?.setOnClickListener { view ->
            setupClickListenersLambda3(this, view)
        }


        binding?.clLoginWithMobileButton?.setOnClickListener { view ->
            setupClickListenersLambda4(this, view)
        }


        binding?.clSwitchPlaylistButton?.setOnClickListener { view ->
            setupClickListenersLambda5(this, view)
        }

    }

    private fun proceedToCodeActivation(actCode: String) {
        atStart()
        // Both checks reject only the empty string; a blank code such as "  " still passes and is
        // stored and sent for validation.
        if (!actCode.equals("", ignoreCase = true) && actCode.isNotEmpty()) {
            // The login method is recorded before the code, and both are written before validation
            // starts, so they persist even if validation fails.
            if (loginPreferencesSharedPref != null) {
                loginPreferencesSharedPref!!.edit()?.putString(
                    AppConst.loggedInUserVia,
                    AppConst.LOGGED_IN_USING_CODE
                )?.apply()
            }

            if (loginPreferencesSharedPref != null) {
                loginPreferencesSharedPref!!.edit()?.putString(AppConst.actCode, actCode)?.apply()
            }

            // A new presenter is created on each attempt, replacing any earlier one held in this
            // field.
            activationPresenter = ActivationPresenter(this, context)
            activationPresenter!!.validateActClient(actCode)
        }
    }

    private fun OnCreateLambda0(activity: LoginActivity, view: View?) {
        // Flips the global flag, so the chosen layout mode is shared by everything that reads
        // AppConst.CODE_ACTIVATOR, not just this screen.
        AppConst.CODE_ACTIVATOR = !AppConst.CODE_ACTIVATOR
        activity.setLayoutForSingleMultiUser()
    }

    /**
     * A null message becomes the text "null" through toString(), which is non-empty, so a toast
     * reading "null" is shown.
     */
    private fun onFailedLambda14(it: String?, activity: LoginActivity) {
        try {
            if (it.toString().isNotEmpty()) {
                Common.showToast(activity, "" + it)
            }
        } catch (ignored: Exception) {
        }
    }

    private fun onFinishLambda13(activity: LoginActivity) {
        // Exceptions are swallowed so a loader already gone, for example after the activity is
        // closed, does not crash the finish callback.
        try {
            activity.dismissProgressLoader()


        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows whatever codeActivationMessage holds at call time; if nothing has set it, the toast
     * text is empty.
     */
    private fun onResponseLambda22(activity: LoginActivity) {
        Common.showToast(activity.applicationContext, activity.codeActivationMessage)
    }

}
