package com.lanletor.gxmaxtvboxapp.activity

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.Requests
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.databinding.ActivityLoginBinding
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface
import com.lanletor.gxmaxtvboxapp.interfaces.MainAsynListener

class LoginActivity : BaseActivity(), View.OnClickListener, LoginInterface, ActivationInterface,
    MainAsynListener<String>, OnBackClickListenerFromDialog, Requests.IRequestListener,
    GetAppDNSInterface {

    private var binding: ActivityLoginBinding? = null

    /**
     * Reuses the exit-app layout as a single-button notice that a playlist with these credentials
     * already exists.
     */
    inner class CustomDialogUserAlreadyExists(private val activity: Activity) :
        Dialog(activity) {
        var tvTitle: TextView? = null
        var tvMessage: TextView? = null
        var tvPositiveButton: TextView? = null
        var btnRefresh: LinearLayout? = null
        var btnCancel: LinearLayout? = null
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The layout's exit button serves as the only action here, which is why the cancel
            // button is hidden.
            setContentView(R.layout.custom_layout_exit_app)
            btnRefresh = findViewById(R.id.btn_exit)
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
            // Focus starts on the only visible button so a remote or D-pad user can dismiss
            // without moving focus first.
            btnRefresh?.requestFocus()
            btnCancel?.visibility = View.GONE
            btnRefresh?.setOnClickListener {
                // Hides the activity's shadow overlay together with the dialog; closing by another
                // path, such as the back key, skips this line and leaves the shadow visible.
                binding?.viewDialogShadow?.visibility = View.GONE
                dismiss()
            }
        }
    }

    // Enlarges a focused button and selects its label; restores both when focus leaves.
    inner class OnFocusChangeAccountListener : View.OnFocusChangeListener {

        private fun performScaleYAnimation(scaleY: Float, view: View?) {
            // The target is given only as an end value, so the animation starts from the view's
            // current scale; quick focus changes continue from mid-animation instead of jumping.
            val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY)
            scaleYAnimator.duration = 300
            scaleYAnimator.start()
        }

        /**
         * Runs separately from the Y animation with the same 300 ms duration, so both axes grow
         * together and the button keeps its proportions.
         */
        private fun performScaleXAnimation(scaleX: Float, view: View?) {
            val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleX)
            scaleXAnimator.duration = 300
            scaleXAnimator.start()
        }

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // Focused buttons grow to 1.05 of their size; on losing focus they return to 1, so
            // gaining and losing focus always land on the same two scales.
            if (hasFocus) {
                // Matching is on the view's tag string, not its id, so each tag must equal one of
                // these literals exactly; a view with any other tag, or none, gets no animation or
                // selection change.
                if (view?.tag == "cl_login_button") {
                    // The !! throws if the binding or this view is null, so a focus event arriving
                    // after the binding is cleared would crash here.
                    performScaleXAnimation(1.05f, binding?.clLoginButton!!)
                    performScaleYAnimation(1.05f, binding?.clLoginButton!!)
                    // Marking the label selected lets its state-based styling follow the enlarged
                    // button while it holds focus.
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
                    // Unlike the other branches, this one passes the view without !!, so a null
                    // binding is tolerated here instead of throwing.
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
