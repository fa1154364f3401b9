package com.lanletor.gxmaxtvboxapp.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.callback.OnBackClickListenerFromDialog
import com.lanletor.gxmaxtvboxapp.database.MultiUserDBHandler
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.math.BigInteger
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

object Common {
    // The number hashed into the panel requests' checksum; GetRandomNumber makes a new one.
    @get:JvmName("randomNumberValue")
    @set:JvmName("randomNumberValue")
    var randomNumber: String = ""

    // The saved playlists; set by BaseActivity for the running app.
    @get:JvmName("multiUserDBHandlerValue")
    @set:JvmName("multiUserDBHandlerValue")
    var multiUserDBHandler: MultiUserDBHandler? = null

    var jsonObj: JSONObject? = null

    fun GetRandomNumber(): String {
        // nextInt(8378600) gives 0..8378599, so the number always lies in 10000..8388599, which is
        // five to seven digits.
        randomNumber = (Random().nextInt(8378600) + 10000).toString()
        return randomNumber
    }

    fun getRandomNumber(): String = randomNumber

    fun setRandomNumber(number: String) {
        randomNumber = number
    }

    fun getMultiUserDBHandler(): MultiUserDBHandler? = multiUserDBHandler

    fun md5(text: String): String =
        String.format("%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toByteArray())))

    private fun settings(context: Context) =
        context.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    private fun login(context: Context) =
        context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)

    fun getDeviceUUID(context: Context?): String? =
        context?.let { settings(it).getString(AppConst.PREF_DEVICE_UUID, "") }

    fun setDeviceUUID(uuid: String, context: Context) {
        settings(context).edit().putString(AppConst.PREF_DEVICE_UUID, uuid).apply()
    }

    fun setFirebaseToken(token: String?, context: Context?) {
        context?.let { settings(it).edit().putString(AppConst.PREF_FIREBASE_TOKEN, token).apply() }
    }

    fun setCurrentAPPType(type: String?, context: Context) {
        login(context).edit().putString("currentAppType", type).apply()
    }

    /**
     * With no type stored, the API type is used.
     */
    fun getCurrentAPPType(context: Context): String? = login(context).getString("currentAppType", AppConst.TYPE_API)

    fun setUserID(userID: Int, context: Context) {
        login(context).edit().putInt("userID", userID).apply()
    }

    /**
     * -1 when no user is saved.
     */
    fun getUserID(context: Context): Int = login(context).getInt("userID", -1)

    fun setOneStreamToken(token: String?, context: Context) {
        login(context).edit().putString("oneStreamToken", token).apply()
    }

    fun getOneStreamToken(context: Context): String? = login(context).getString("oneStreamToken", "")

    /**
     * Night mode is on by default, and also when the context is null.
     */
    fun getNightMode(context: Context?): Boolean = context?.let { settings(it).getBoolean("nightMode", true) } ?: true

    fun setNightMode(context: Context?, nightMode: Boolean) {
        context?.let { settings(it).edit().putBoolean("nightMode", nightMode).apply() }
    }

    fun getThemeName(context: Context?): String = context?.let { settings(it).getString("themeName", "") } ?: ""

    fun setThemeName(context: Context, themeName: String) {
        settings(context).edit().putString("themeName", themeName).apply()
    }

    // Whether the app was left through its exit dialog; a restart for a new theme is not an exit.
    fun setAppExitStatus(context: Context?, exited: Boolean) {
        context?.let { settings(it).edit().putBoolean("appExited", exited).apply() }
    }

    // Opens the dashboard as a new task, so it starts again with the stored settings.
    fun startDashboardAsFreshInstance(context: Context?) {
        // CLEAR_TASK needs NEW_TASK. Together they finish every activity of the task before the
        // dashboard starts. A null context does nothing.
        context?.startActivity(android.content.Intent(context, com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity::class.java)
            .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK or android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun isEnableBackgroundSaveDataSettings(context: Context): Boolean =
        settings(context).getBoolean("backgroundSaveData", false)

    fun getDeviceName(): String = Build.MANUFACTURER + " " + Build.MODEL

    fun isSelectedLocaleRTL(context: Context?): Boolean =
        TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL

    /**
     * The value is multiplied by the screen density and truncated; for example, 3 at density 1.5
     * gives 4.
     */
    fun convertPixeltoDp(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).toInt()

    // Keeps the D-pad out of a part of the screen, and lets it back in.
    fun blockFocus(view: View?) {
        view?.isFocusable = false
        // Only a ViewGroup can block its children; a plain view only stops being focusable.
        // unBlockFocus restores the descendants, not the view's own focusability.
        if (view is ViewGroup) view.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    fun unBlockFocus(view: View?) {
        if (view is ViewGroup) view.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    // Animates the next layout change of the given layout.
    fun animationCompleteCallback(layout: ViewGroup?) {
        // Only the changes made to the layout after this call, before the next frame, are
        // animated.
        if (layout != null) android.transition.TransitionManager.beginDelayedTransition(layout)
    }

    // The catalogue database of the running app; set by BaseActivity.
    var liveStreamDBHandler: com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler? = null

    // Rows of posters are loaded in chunks of this many.
    val moviesLimit = 10

    /**
     * Null, blank, non-numeric or out-of-range text gives 0. Spaces around the number are allowed.
     */
    fun parseIntZero(text: String?): Int = text?.trim()?.toIntOrNull() ?: 0

    fun getColorAccordingToTheme(context: Context?, attr: Int): Int {
        val value = android.util.TypedValue()
        // With no context or an unresolved attribute, the TypedValue stays empty and data is 0.
        context?.theme?.resolveAttribute(attr, value, true)
        return value.data
    }

    fun setDefaultThemeBackgroundColor(view: View) {
        view.setBackgroundColor(getColorAccordingToTheme(view.context, android.R.attr.colorBackground))
    }

    fun getAppStoragePreferenceMode(context: Context?): String =
        context?.let { settings(it).getString("appStorageMode", AppConst.APP_STORAGE_PREF_MODE_LOCAL) }
            ?: AppConst.APP_STORAGE_PREF_MODE_LOCAL

    // The user's node in the Firebase Realtime Database: the current playlist's user name and
    // server, md5-hashed when asked.
    fun getFirebaseRootNodeAddress(context: Context?, useMD5: Boolean): String {
        // The context must not be null, or the !! throws. With no user name and no server saved,
        // the node is just "_".
        val login = context!!.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        val node = login.getString(AppConst.LOGIN_PREF_USERNAME, "") + "_" +
                login.getString(AppConst.LOGIN_PREF_SERVER_URL, "")
        return if (useMD5) md5(node) else node.replace(Regex("[.#$\\[\\]/]"), "_")
    }

    // This build has no AWS AppSync client; there is nothing to set up.
    fun initializeAWSAppSyncClient(context: Context) {
    }

    // OneStream sends times as "yyyy-MM-dd HH:mm:ss" (or with a "T"); null when unreadable.
    fun convertOneStreamDateTimeStringToHumanReadableDate(dateTime: String?): Date? = try {
        // take(19) drops whatever follows the seconds, such as fractions or a zone suffix. Null or
        // shorter text ends in the catch and gives null.
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime!!.replace('T', ' ').take(19))
    } catch (e: Exception) {
        null
    }

    fun currentDateValue(): String = SimpleDateFormat("dd/MM/yyyy", Locale.US).format(Date())

    // Whole days from the first date to the second, both read with the given format.
    fun getDateDiff(format: SimpleDateFormat, oldDate: String?, newDate: String?): Long = try {
        (format.parse(newDate!!)!!.time - format.parse(oldDate!!)!!.time) / (24 * 60 * 60 * 1000L)
    } catch (e: Exception) {
        // The division truncates, so 36 hours count as 1 day, and a second date before the first
        // gives a negative count. A null or unreadable date gives 0, the same as two equal dates.
        0
    }

    fun getTextSequenceFromHTML(html: String?): CharSequence =
        android.text.Html.fromHtml(html ?: "", android.text.Html.FROM_HTML_MODE_LEGACY)

    // The panel's announcements, with their seen state, kept in the settings.
    fun getAnnouncementsList(context: Context): ArrayList<com.lanletor.gxmaxtvboxapp.callback.GetAnnouncementsSBPPanelCallback.GetAnnouncementsSBPPanelPojo> =
        com.google.gson.Gson().fromJson(settings(context).getString("announcements", "[]"),
            object : com.google.gson.reflect.TypeToken<ArrayList<com.lanletor.gxmaxtvboxapp.callback.GetAnnouncementsSBPPanelCallback.GetAnnouncementsSBPPanelPojo>>() {}.type)

    fun setAnnouncementsList(context: Context, list: ArrayList<com.lanletor.gxmaxtvboxapp.callback.GetAnnouncementsSBPPanelCallback.GetAnnouncementsSBPPanelPojo>) {
        settings(context).edit().putString("announcements", com.google.gson.Gson().toJson(list)).apply()
    }

    // The live categories of the sidebar, as the Live TV tab last built them.
    private var liveCategoriesList: ArrayList<com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel>? = null

    fun setLiveCategoriesList(list: ArrayList<com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel>?) {
        liveCategoriesList = list
    }

    fun getLiveCategoriesList() = liveCategoriesList

    // The TV guide's times: the server's time zone, a user time shift, and whether channel lists show it.
    fun getTimeZoneName(context: Context?): String =
        context?.let { login(it).getString(AppConst.LOGIN_PREF_SERVER_TIME_ZONE, null) } ?: "UTC"

    fun getTimeShiftMilliSeconds(context: Context?): Long =
        context?.let { settings(it).getLong("timeShift", 0L) } ?: 0L

    fun getShowEPGInChannelsList(context: Context?): Boolean =
        context?.let { settings(it).getBoolean("showEPGInChannels", true) } ?: true

    fun epgTimeConverter(time: String?, context: Context?): Long = try {
        // The text must be the digits followed by a zone offset such as "+0200". The user's time
        // shift is added to the parsed instant, and null or unreadable text gives 0.
        SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(time!!)!!.time + getTimeShiftMilliSeconds(context)
    } catch (e: Exception) {
        0L
    }

    // How much of a programme is still to come, in percent.
    fun getPercentageLeft(start: Long, stop: Long, context: Context?): Int {
        val now = System.currentTimeMillis()
        // A time outside the programme, or a span of zero or negative length, gives 0 and so never
        // divides by zero.
        if (stop <= start || now !in start until stop) return 0
        // The value is 0..100. For example, start 0, stop 1000 and now 250 give 750 * 100 / 1000 =
        // 75.
        return ((stop - now) * 100 / (stop - start)).toInt()
    }

    // A hidden numeric field for a parental PIN.
    private fun pinField(activity: Activity, tag: String) = android.widget.EditText(activity).apply {
        inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_VARIATION_PASSWORD
        this.tag = tag
    }

    // Asks for the parental PIN (settings "parentalPin"); only the right one opens what is locked.
    fun showPasswordDialog(
        activity: Activity,
        listener: com.lanletor.gxmaxtvboxapp.callback.CustomKeyboardCallbackListener,
        lifecycleScope: androidx.lifecycle.LifecycleCoroutineScope
    ) {
        val pin = pinField(activity, "et_pin")
        AlertDialog.Builder(activity).setTitle(R.string.enter_pin).setView(pin)
            .setPositiveButton(R.string.ok) { _, _ ->
                val stored = settings(activity).getString("parentalPin", null)
                // With no PIN stored, every entry is refused. The match is exact, so leading zeros
                // count.
                if (stored != null && pin.text.toString() == stored) {
                    listener.onSubmitButtonPressed()
                } else {
                    showToast(activity, activity.getString(R.string.wrong_pin))
                    // A wrong PIN also reports cancel, so each OK press ends in exactly one of the
                    // two callbacks.
                    listener.onCancelButtonPressed()
                }
            }
            .setNegativeButton(R.string.cancel) { _, _ -> listener.onCancelButtonPressed() }
            .show()
    }

    fun isParentalPinSet(context: Context) = settings(context).getString("parentalPin", null) != null

    // Sets the parental PIN the first time one is needed; an empty PIN is refused and the dialog stays.
    fun showFirstTimeParentalCodeSetupDialog(activity: Activity, callback: com.lanletor.gxmaxtvboxapp.callback.FirstTimeParentalCodeSetupDialogCallback) {
        val pin = pinField(activity, "et_new_pin")
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.set_pin).setView(pin)
            .setPositiveButton(R.string.ok, null)
            .setNegativeButton(R.string.cancel) { _, _ -> callback.onParentalCodeSetupCancel() }
            .show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            if (pin.text.isEmpty()) {
                pin.error = activity.getString(R.string.empty_pin)
            } else {
                settings(activity).edit().putString("parentalPin", pin.text.toString()).apply()
                dialog.dismiss()
                callback.onParentalCodeSetupSuccess()
            }
        }
    }

    fun showToast(context: Context?, message: String?) {
        if (context != null) Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun showPushNotificationDataDialog(activity: Activity, title: String, message: String, image: String) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }.show()
    }

    fun showAppExitDialog(activity: Activity, listener: OnBackClickListenerFromDialog) {
        val dialog = Dialog(activity)
        dialog.setContentView(R.layout.custom_layout_exit_app)
        dialog.findViewById<TextView>(R.id.container_top).setText(R.string.exit_app)
        dialog.findViewById<TextView>(R.id.title_exit_app).setText(R.string.do_you_want_to_exit)
        dialog.findViewById<View>(R.id.btn_exit).setOnClickListener {
            dialog.dismiss()
            listener.onPositiveButtonClickedFromDialog()
        }
        dialog.findViewById<View>(R.id.btn_cancel).setOnClickListener { dialog.dismiss() }
        // Every dismiss reaches this listener, so the cancel callback also follows Exit, after the
        // positive one.
        dialog.setOnDismissListener { listener.onCancelButtonClickedFromDialog() }
        dialog.show()
    }

    fun retrofitObject(baseUrl: String): Retrofit {
        val main = Handler(Looper.getMainLooper())
        return Retrofit.Builder()
            .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
            .addConverterFactory(GsonConverterFactory.create())
            .callbackExecutor { main.post(it) }
            .build()
    }

    // The SBP panel's client; its callbacks run on the main thread, as on a device.
    fun retrofitObjectFirebase(context: Context?): Retrofit? = retrofitObject(AppConst.SBP_PANEL_URL)
}
