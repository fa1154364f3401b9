package com.lanletor.gxmaxtvboxapp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.window.OnBackInvokedDispatcher
import androidx.activity.OnBackPressedCallback
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener
import com.lanletor.gxmaxtvboxapp.model.MultiUserDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

@Suppress("DEPRECATION")
class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface,
    ActivationInterface, MainAsynListener<String>, OnBackClickListenerFromDialog,
    Requests.IRequestListener, GetAppDNSInterface {


    private var binding: ActivityLoginBinding? = null

    private var click = -1
    private lateinit var context:Context



    private var loginPreferencesSharedPref: SharedPreferences? = null
    private var settingsPreferencesSharedPref: SharedPreferences? = null
    private var etPlaylistName: EditText? = null
    private var etUsername: EditText? = null
    private var etPassword: EditText? = null
    private var playlistImagesList: ArrayList<String> = arrayListOf()
    var username = ""


    @SuppressLint("ResourceType")
    private fun createLayout() {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )

        etPlaylistName = EditText(this)
        // Fixed ids 101..103 are reused below as focus targets, so they must stay distinct and
        // match the nextFocus ids.
        etPlaylistName?.id = 101
        etPlaylistName?.layoutParams = layoutParams
        etPlaylistName?.hint = getString(R.string.playlist_name)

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
        // Pointing left and right focus at itself keeps D-pad left/right presses inside the field
        // instead of leaving it.
        etPlaylistName?.nextFocusRightId = 101
        etPlaylistName?.nextFocusLeftId = 101
        val padding = Common.convertPixeltoDp(40, this)
        // Padding goes on the start side, which is the right edge in RTL locales, leaving room on
        // that side; it is set explicitly per side rather than relative.
        if (Common.isSelectedLocaleRTL(context)) {
            etPlaylistName?.setPadding(0, 0, padding, 0)
        } else {
            etPlaylistName?.setPadding(padding, 0, 0, 0)
        }
        etPlaylistName?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EDIT_TEXT
        etPlaylistName?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        etPlaylistName?.textDirection = View.TEXT_DIRECTION_LOCALE
        binding?.clPlaylistNameChild?.addView(etPlaylistName)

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
        etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        etPassword?.textDirection = View.TEXT_DIRECTION_LOCALE
        etPassword?.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
        etPassword?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        binding?.clPasswordChild?.addView(etPassword)


        // Click listener for showing|hiding password
        binding?.clEye?.setOnClickListener { v: View? ->
            if (click == -1) {
                etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                binding?.ivEye?.setImageResource(R.drawable.eye1_open)
                click++
            } else {
                click--
                etPassword?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding?.ivEye?.setImageResource(R.drawable.eye1_closed)
            }
            // Changing inputType can reset padding and gravity, so both are reapplied after every
            // toggle.
            if (Common.isSelectedLocaleRTL(context)) {
                etPassword?.setPadding(0, 0, padding, 0)
            } else {
                etPassword?.setPadding(padding, 0, 0, 0)
            }
            etPassword?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        }

        etPlaylistName?.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        val onFocusChangeAccountListener = OnFocusChangeAccountListener()
        binding?.clCodeActivation?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clLoginWithUsername?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clLoginButton?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clLoginWithMobileButton?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clSwitchPlaylistButton?.onFocusChangeListener = onFocusChangeAccountListener
        binding?.clPlaylistName?.requestFocus()
        // Forward and down navigation from the username field go to the password field (id 103).
        etUsername?.nextFocusForwardId = 103
        etUsername?.nextFocusDownId = 103
        try {
            // Down from the password field reaches the login button only in multi-user mode;
            // otherwise default focus search applies.
            if (AppConst.MULTIUSER_ACTIVE) {
                etPassword?.nextFocusDownId = R.id.cl_login_button
            }
        } catch (_: Exception) {
        }
    }

    private fun getPlaylistIconForCurrentUser(): String {
        val preferences = getSharedPreferences(AppConst.PLAYLIST_ICON_PREFERENCES, Context.MODE_PRIVATE)
        val latestIndex = preferences?.getInt("playlist_icon_index", -1)
        val activePlaylistsList: ArrayList<MultiUserDBModel>
        val newIndex = if (latestIndex == -1) {
            // When no index is stored yet, seed it from the current user count so icons continue
            // after existing playlists; e.g. 3 saved users gives index 3.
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
            // Each later call advances the stored index by one, so every call consumes an index
            // even if the icon is never used.
            val newIndex = ((preferences?.getInt("playlist_icon_index", -1) ?: -1) + 1)
            preferences?.edit()?.putInt("playlist_icon_index", newIndex)?.apply()
            newIndex
        }

        val maxIndex = 100
        // Indices of 100 and above fall back to the fixed icon "1".
        return if (newIndex < maxIndex) {
            // For single-digit indices, use the item directly; for double-digit, use the second digit
            if (newIndex.toString().length > 1) {
                // Two-digit indices pick by their last digit, so 10..99 cycle through items 0..9;
                // e.g. 47 selects item 7. playlistImagesList must therefore hold at least ten
                // entries.
                val indexChar = newIndex.toString().toCharArray()[1]
                playlistImagesList[indexChar.digitToInt()]
            } else {
                // Single-digit indices 0..9 are used directly, under the same ten-entry
                // requirement.
                playlistImagesList[newIndex]
            }
        } else {
            "1"
        }
    }

    @Suppress("DEPRECATION")
    private  fun handleBackPress() {
        // From API 33 back handling goes through OnBackInvokedDispatcher; older versions use the
        // AndroidX dispatcher tied to this activity's lifecycle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT) {
                // A first back press only closes the soft keyboard; the exit dialog appears only
                // when no keyboard is showing.
                if (isKeyBoardVisible()) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(null, 0)
                } else {
                    showAppExitDialog()
                }
            }
        } else {
            onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (isKeyBoardVisible()) {
                        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(null, 0)
                    } else {
                        showAppExitDialog()
                    }
                }
            })
        }
    }

    private fun initializeSharedPrefs() {
        loginPreferencesSharedPref = getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, MODE_PRIVATE)
        settingsPreferencesSharedPref = getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, MODE_PRIVATE)
    }

    private fun loginFailed(error: String) {
        // Posted to the main looper because failures can be reported from a background thread; an
        // empty message falls back to the generic invalid-credentials text.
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

    private fun msgFailedtoLogin(error: String?) {
        Handler(Looper.getMainLooper()).post {
            try {
                // A null error becomes the text "null" here, so it is shown as is rather than the
                // fallback message.
                if (error.toString().isNotEmpty()) {
                    dismissProgressLoader()
                    Common.showToast(this, error.toString())
                } else {
                    dismissProgressLoader()
                    Common.showToast(this, getString(R.string.your_activation_code_is_not_invalid))
                }
            }catch (_:Exception)
            {
                // The loader is still dismissed if showing the toast throws, so the progress UI
                // never stays up.
                dismissProgressLoader()
            }
        }
    }



}
