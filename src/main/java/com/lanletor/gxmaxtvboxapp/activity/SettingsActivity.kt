/*
 * onCreate inflates the layout and places SwitchThemeFragment in settings_container.
 * showDialogShadow and hideDialogShadow only toggle viewDialogShadow, and GONE also frees its
 * layout space.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.os.Bundle
import android.view.View
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.databinding.ActivitySettingsBinding
import com.lanletor.gxmaxtvboxapp.fragment.SwitchThemeFragment

// Settings: the theme page.
class SettingsActivity : BaseActivity() {
    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Only on first creation; after recreation the fragment manager already holds the
        // fragment.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment before onCreate returns.
            supportFragmentManager.beginTransaction().replace(R.id.settings_container, SwitchThemeFragment()).commitNow()
        }
    }

    fun showDialogShadow() {
        binding.viewDialogShadow.visibility = View.VISIBLE
    }

    fun hideDialogShadow() {
        binding.viewDialogShadow.visibility = View.GONE
    }
}
