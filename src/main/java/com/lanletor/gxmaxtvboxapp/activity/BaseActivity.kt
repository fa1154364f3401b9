/*
 * Base for the app's screens: each one's creation installs fresh database handlers into Common
 * before the platform's own onCreate runs. It also reads two kiosk flags from the settings
 * preferences and shows one alert dialog that it keeps so it can be closed later.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.database.MultiUserDBHandler
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

// The app's screens: the saved playlists are reachable through Common from each of them.
open class BaseActivity : AppCompatActivity() {
    /**
     * Only the newest dialog is kept; showing another replaces the reference, so dismiss() closes
     * just that one.
     */
    private var expiredDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both handlers are set before super.onCreate, so fragments restored during it, and
        // subclass code after it, find them ready; every new screen replaces the handlers the
        // previous screen set.
        Common.multiUserDBHandler = MultiUserDBHandler(applicationContext)
        Common.liveStreamDBHandler = LiveStreamDBHandler(applicationContext)
        super.onCreate(savedInstanceState)
    }

    open fun setupClickListeners() {
    }

    private fun settings(context: Context) =
        context.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    // Kiosk settings: whether the device hides its Back and Home keys.
    fun get_hide_back(context: Context): Boolean = settings(context).getBoolean("hideBack", false)

    fun get_hide_home(context: Context): Boolean = settings(context).getBoolean("hideHome", false)

    /**
     * Blank text such as spaces counts as not empty; only null or zero length gives false.
     */
    fun stringIsNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    fun showExpiredDialog(context: Context, secsRemaining: String?, message: String) {
        expiredDialog = AlertDialog.Builder(context).setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }.show()
    }

    fun dismiss() {
        // Does nothing when no dialog has been shown yet.
        expiredDialog?.dismiss()
    }
}
