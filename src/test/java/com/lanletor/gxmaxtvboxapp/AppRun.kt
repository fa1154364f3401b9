package com.lanletor.gxmaxtvboxapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lanletor.gxmaxtvboxapp.activity.LoginActivity
import com.lanletor.gxmaxtvboxapp.presenter.LoginPresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * The app's start (not a test: `mvn test` leaves it out): runs the app from its launcher under
 * Robolectric against the stand-in server, carrying out the actions of the file named by the
 * system property "actions" (see README), and prints what is on screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    private val app = RuntimeEnvironment.getApplication()
    // The back stack: the screen on top is the current one, the others are stopped below it.
    private val stack = ArrayList<ActivityController<Activity>>()
    private val activity: Activity? get() = stack.lastOrNull()?.get()
    private var phone = false
    private var toastsShown = 0
    private var errorsShown = emptyList<String>()
    private var dialogShown: Dialog? = null

    @Test
    fun run() {
        // Without the "actions" property, the run does nothing and passes.
        val actions = File(System.getProperty("actions") ?: return).readLines()
        val server = startStandIn()
        try {
            for (line in actions.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
                println("> $line")
                val words = line.split(" ", limit = 3)
                // Actions that need a screen start the app from SplashActivity first. The "set",
                // "phone", "playlist" and "firebase" actions run before any activity exists, so
                // what they set is in place at launch.
                if (activity == null && words[0] in listOf("wait", "click", "type", "key", "back", "screen", "behind", "usecode")) {
                    started()
                    settle()
                }
                try {
                    act(words, line.substringAfter(" ", ""))
                } catch (e: Exception) {
                    println("could not: $e")
                }
                settle()
                // After a key, shows where focus landed, in the open dialog when there is one.
                if (words[0] == "key") println("focus: ${(openDialog()?.window ?: started().window).currentFocus?.let { describe(it) }}")
                notices()
            }
            screen()
        } finally {
            server.stop()
        }
    }

    private fun act(words: List<String>, rest: String) {
        val arg = words.getOrElse(1) { "" }
        when (words[0]) {
            "set" -> setSetting(arg, words.getOrElse(2) { "" })
            "phone" -> phone = true
            "playlist" -> {
                // Only the first two words after the name are used. With fewer, the destructuring
                // throws and the action reports "could not".
                val (user, pass) = words[2].split(" ")
                val server = AppConst.SBP_PANEL_URL.trimEnd('/')
                savePlaylist(app, arg, user, pass, server)
                saveAccount(server, user, pass)
            }
            "firebase" -> FirebaseDatabase.getInstance()
                .getReference(arg.replace("{root}", Common.getFirebaseRootNodeAddress(app, AppConst.useMD5forFirebaseEncryption)))
                .setValue(longs(Gson().fromJson(words[2], Any::class.java)))
            "start" -> launch(Intent(app, Class.forName("com.lanletor.gxmaxtvboxapp.activity.$arg")))
            "wait" -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.toLong()))
                // The looper advances by the given time. The real sleep, capped at 3 seconds, lets
                // background threads and the server answer meanwhile.
                Thread.sleep(arg.toLong().coerceAtMost(3000))
            }
            "click" -> click(rest)
            // Typing clears the field's error, as key events do.
            "type" -> (find(arg).first as EditText).apply { setText(words.getOrElse(2) { "" }); error = null }
            "key" -> key(KeyEvent.keyCodeFromString(arg))
            "back" -> openDialog()?.onBackPressed() ?: started().onBackPressed()
            "screen" -> screen()
            "behind" -> behind(arg, words.getOrElse(2) { "" })
            "usecode" -> {
                // The mobile's half of login with mobile: the code on screen is used with these credentials.
                val code = started().findViewById<TextView>(R.id.tv_code)?.text?.toString()
                if (code.isNullOrEmpty()) return println("usecode: no TV code on screen")
                val body = JsonObject().apply {
                    addProperty("action", "usecodetv"); addProperty("code", code)
                    addProperty("username", arg); addProperty("password", words.getOrElse(2) { "" })
                }
                println("panel: " + post(AppConst.SBP_PANEL_URL + "api", body.toString()))
            }
            else -> println("unknown action: ${words[0]}")
        }
    }

    /** Gson reads every number as a Double; the database keeps whole numbers as Long. */
    private fun longs(value: Any?): Any? = when (value) {
        is Double -> if (value % 1.0 == 0.0) value.toLong() else value
        is Map<*, *> -> value.mapValues { longs(it.value) }
        is List<*> -> value.map { longs(it) }
        else -> value
    }

    /** An AppConst setting, or else a user setting of the settings preferences (e.g. appStorageMode, parentalPin). */
    private fun setSetting(name: String, value: String) {
        if (name == "HARDCODED" || name == "HARDCODED_URL") {
            return println("set: $name is refused: it is the build without the panel, and no run passes the licence check")
        }
        // An AppConst field of that name wins. Otherwise the value goes to the settings
        // preferences, "true" and "false" as Boolean and anything else as a String.
        val field = AppConst::class.java.declaredFields.firstOrNull { it.name == name }?.apply { isAccessible = true }
            ?: return app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, 0).edit().apply {
                if (value == "true" || value == "false") putBoolean(name, value.toBoolean()) else putString(name, value)
            }.apply()
        // Types other than Boolean, Int and Long get the text as it is.
        field.set(AppConst, when (field.type) {
            Boolean::class.javaPrimitiveType -> value.toBoolean()
            Int::class.javaPrimitiveType -> value.toInt()
            Long::class.javaPrimitiveType -> value.toLong()
            else -> value
        })
    }

    /** The account fields that the login's success path saves, as the server answers for them. */
    private fun saveAccount(server: String, user: String, pass: String) {
        val info = Gson().fromJson(URL("$server/player_api.php?username=${URLEncoder.encode(user, "UTF-8")}&password=${URLEncoder.encode(pass, "UTF-8")}")
            .readText(), JsonObject::class.java).getAsJsonObject("user_info")
        val prefs = app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, 0).edit()
        for ((key, name) in listOf(AppConst.LOGIN_PREF_EXP_DATE to "exp_date", AppConst.LOGIN_PREF_IS_TRIAL to "is_trial",
                AppConst.LOGIN_PREF_ACTIVE_CONS to "active_cons", AppConst.LOGIN_PREF_CREATE_AT to "created_at",
                AppConst.LOGIN_PREF_MAX_CONNECTIONS to "max_connections")) {
            // A missing field or a JSON null is stored as null, which removes the key. commit()
            // then writes synchronously, before the next action.
            prefs.putString(key, info.get(name)?.takeUnless { it.isJsonNull }?.asString)
        }
        prefs.commit()
    }

    private fun post(url: String, json: String) = (URL(url).openConnection() as HttpURLConnection).run {
        requestMethod = "POST"
        doOutput = true
        setRequestProperty("Content-Type", "application/json")
        outputStream.use { it.write(json.toByteArray()) }
        // A server error status throws here, and the run loop prints it as "could not".
        inputStream.bufferedReader().readText()
    }

    /**
     * Goes on from behind the licence check once it has refused a login, as the tests do: the
     * stand-in is the server that the panel's DNS answer would name, and the login's own presenter
     * logs in there.
     */
    private fun behind(user: String, pass: String) {
        val login = activity as? LoginActivity ?: return println("behind: only on the login screen")
        if (shadowOf(app).shownToasts.none { toastText(it) == app.getString(R.string.status_suspend) }) {
            return println("behind: only after the licence check has refused a login")
        }
        app.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, 0).edit()
            .putString(AppConst.LOGIN_PREF_SERVER_URL_MAG, AppConst.SBP_PANEL_URL.trimEnd('/')).commit()
        // commit(), not apply(), so the address is stored before the presenter runs.
        LoginPresenter(login, login).validateLogin(user, pass)
    }

    private fun launch(intent: Intent) {
        if (stack.isEmpty()) {
            println("start ${intent.component?.shortClassName}")
            if (!phone) {
                // The leanback feature and the television qualifiers make the app take its TV
                // resources unless "phone" came first. They are set only for the first activity.
                shadowOf(app.packageManager).setSystemFeature("android.software.leanback", true)
                RuntimeEnvironment.setQualifiers("w960dp-h540dp-land-television")
            }
        }
        val below = stack.lastOrNull()
        // As Android orders it: the one below pauses, the next one is created and resumed, and
        // then the one below stops.
        below?.pause()
        @Suppress("UNCHECKED_CAST")
        val next = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        // CLEAR_TASK destroys every activity beneath the new one. One below that finished itself
        // is destroyed and dropped, and any other is only stopped, staying on the stack for back.
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            below?.stop()
            stack.forEach { it.destroy() }
            stack.clear()
        } else if (below != null && below.get().isFinishing) {
            below.stop().destroy()
            stack.remove(below)
        } else {
            below?.stop()
        }
        stack.add(next)
    }

    private fun started(): Activity {
        if (activity == null) launch(Intent(app, com.lanletor.gxmaxtvboxapp.activity.SplashActivity::class.java))
        return activity!!
    }

    /**
     * Only a dialog that is still showing and owned by the current activity, or by none, counts. A
     * dialog left from a screen below is ignored.
     */
    private fun openDialog(): Dialog? = ShadowDialog.getLatestDialog()
        ?.takeIf { it.isShowing && (it.ownerActivity == null || it.ownerActivity == activity) }

    /**
     * Lets the main looper and the background work settle, following into each activity the app
     * opens, and back to the one below when the current one finishes.
     */
    private fun settle() {
        if (activity == null) return
        var round = 0
        var quiet = 0
        // At least 30 rounds, then it stops after 10 quiet rounds in a row, and never beyond 300.
        // That is 3 to 30 seconds of looper time.
        while (round++ < 300 && (round <= 30 || quiet < 10)) {
            quiet = if (busy()) 0 else quiet + 1
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            // nextStartedActivity consumes the intent, so each start is launched once.
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) {
                println("opened ${next.component?.shortClassName}")
                launch(next)
            } else if (activity!!.isFinishing && stack.size > 1) {
                val done = stack.removeAt(stack.size - 1)
                done.pause()
                println("back to ${activity!!.javaClass.simpleName}")
                // The screen below resumes before the finished one is stopped and destroyed, as in
                // a real back.
                stack.last().restart().resume()
                done.stop().destroy()
            }
        }
    }

    /** Whether the app's work is still going: tasks due on the main looper, or background work (coroutines, HTTP calls) running. */
    private fun busy() = !shadowOf(Looper.getMainLooper()).isIdle || Thread.getAllStackTraces().keys.any {
        // Only running threads count, so idle pool threads do not keep settle busy.
        it.state == Thread.State.RUNNABLE && (it.name.startsWith("DefaultDispatcher") || it.name.startsWith("OkHttp"))
    }

    /** A view by its id name or tag, or else a shown view by the text it shows (second: found by text). */
    private fun find(name: String): Pair<View, Boolean> {
        val root = openDialog()?.window?.decorView ?: started().window.decorView
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        ((if (id != 0) root.findViewById<View>(id) else null) ?: root.findViewWithTag<View?>(name))?.let { return it to false }
        val showing = shown(root).filter { it is TextView && it.text.toString() == name && it.getGlobalVisibleRect(android.graphics.Rect()) }
        // Of the views that show the text, the first that something takes clicks for.
        return (showing.firstOrNull { v -> generateSequence(v) { it.parent as? View }.any { it.isClickable || it.parent is AdapterView<*> } }
            ?: showing.firstOrNull() ?: throw IllegalArgumentException("no view $name")) to true
    }

    /** The view and its descendants that are shown, in tree order. */
    private fun shown(view: View): List<View> = if (!view.isShown) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { shown(g.getChildAt(it)) } } ?: emptyList())

    /**
     * A view found by text is pressed through the nearest ancestor that takes clicks; an item of a
     * list (an AlertDialog's list, say) is pressed as the list's item click.
     */
    private fun click(name: String) {
        val (view, byText) = find(name)
        if (!byText) return run { view.performClick() }
        var item = view
        // Climbs to the child of an AdapterView, if the view sits in one.
        while (item.parent is View && item.parent !is AdapterView<*>) item = item.parent as View
        (item.parent as? AdapterView<*>)?.let { list ->
            val position = list.getPositionForView(item)
            return run { list.performItemClick(item, position, list.getItemIdAtPosition(position)) }
        }
        var target = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
    }

    /** A key as Android delivers it; a D-pad direction that the app leaves unhandled moves the focus as the view root does. */
    private fun key(code: Int) {
        val window = openDialog()?.window ?: started().window
        val send = { action: Int -> openDialog()?.dispatchKeyEvent(KeyEvent(action, code)) ?: started().dispatchKeyEvent(KeyEvent(action, code)) }
        val direction = mapOf(KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN,
            KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT)[code]
        // Focus moves only when the key down went unhandled. With nothing focused, the default
        // focus is restored instead. The key up is always sent.
        if (!send(KeyEvent.ACTION_DOWN) && direction != null) {
            val focused = window.currentFocus
            if (focused == null) window.decorView.restoreDefaultFocus() else focused.focusSearch(direction)?.requestFocus(direction)
        }
        send(KeyEvent.ACTION_UP)
    }

    private fun toastText(toast: Any) = org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text")
        .apply { isAccessible = true }.get(org.robolectric.shadow.api.Shadow.extract(toast))

    /** What the app showed since the last print: a dialog that opened, its toasts, and the field errors that appeared. */
    private fun notices() {
        openDialog()?.takeIf { it != dialogShown }?.let { dialog ->
            dialogShown = dialog
            println("dialog: " + shown(dialog.window!!.decorView).mapNotNull { ownText(it) }.joinToString(" | "))
        }
        val toasts = shadowOf(app).shownToasts
        // Only toasts added since the last call print. The counter relies on the list only
        // growing.
        for (toast in toasts.drop(toastsShown)) println("toast: ${toastText(toast)}")
        toastsShown = toasts.size
        val errors = listOfNotNull(activity?.window?.decorView, openDialog()?.window?.decorView).flatMap { shown(it) }
            .mapNotNull { view -> (view as? TextView)?.error?.let { "${name(view) ?: "-"}: $it" } }
        // Errors already printed last time are left out, so a lasting error prints once.
        for (error in errors - errorsShown.toSet()) println("error: $error")
        errorsShown = errors
    }

    private fun screen() {
        val current = started()
        println("activity: ${current.javaClass.simpleName}${if (current.isFinishing) " (finishing)" else ""}")
        openDialog()?.let {
            println("dialog:")
            views(it.window!!.decorView, 1)
        }
        println("views:")
        views(current.window.decorView, 1)
    }

    /**
     * Only ids in the app's range (top byte 0x7f) are named; other views fall back to their tag.
     */
    private fun name(view: View) = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) app.resources.getResourceEntryName(view.id)
        else view.tag?.toString()

    private fun ownText(view: View) = (view as? TextView)?.let {
        it.text?.toString()?.ifEmpty { null } ?: it.hint?.let { h -> "(hint) $h" }
    }?.let { text -> "\"$text\"" + ((view as TextView).error?.let { " (error: $it)" } ?: "") }

    /** The focused view: its name, class and the text it shows, or the first text inside it. */
    private fun describe(view: View) =
        "${name(view) ?: "-"} ${view.javaClass.simpleName}${shown(view).firstNotNullOfOrNull { ownText(it) }?.let { " $it" } ?: ""}"

    private fun views(view: View, depth: Int) {
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return
        val name = name(view)
        val text = ownText(view)
        if (name != null || text != null) {
            println("  ".repeat(depth) + "${name ?: "-"} ${view.javaClass.simpleName}${text?.let { " $it" } ?: ""}")
        }
        // Views with neither a name nor text add no indentation, so the depth follows the printed
        // views only.
        if (view is ViewGroup) for (i in 0 until view.childCount) views(view.getChildAt(i), depth + (if (name != null || text != null) 1 else 0))
    }
}
