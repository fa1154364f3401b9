package com.lanletor.gxmaxtvboxapp

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.Gson
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * The app's start (not a test: `mvn test` leaves it out): runs the app from its launcher under
 * Robolectric against the stand-in server, carrying out the actions of the file named by the
 * system property "actions" (see README), and prints what is on screen.
 */
@RunWith(RobolectricTestRunner::class)
class AppRun {
    private val app = RuntimeEnvironment.getApplication()
    private var activity: Activity? = null
    private var phone = false
    private var toastsShown = 0

    @Test
    fun run() {
        val actions = File(System.getProperty("actions") ?: return).readLines()
        val server = startStandIn()
        try {
            for (line in actions.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
                println("> $line")
                val words = line.split(" ", limit = 3)
                if (activity == null && words[0] in listOf("wait", "click", "type", "key", "back", "screen")) {
                    started()
                    settle()
                }
                try {
                    act(words)
                } catch (e: Exception) {
                    println("could not: $e")
                }
                settle()
            }
            screen()
        } finally {
            server.stop()
        }
    }

    private fun act(words: List<String>) {
        val arg = words.getOrElse(1) { "" }
        when (words[0]) {
            "set" -> setSetting(arg, words.getOrElse(2) { "" })
            "phone" -> phone = true
            "playlist" -> {
                val (user, pass) = words[2].split(" ")
                savePlaylist(app, arg, user, pass, AppConst.SBP_PANEL_URL.trimEnd('/'))
            }
            "firebase" -> FirebaseDatabase.getInstance()
                .getReference(arg.replace("{root}", Common.getFirebaseRootNodeAddress(app, AppConst.useMD5forFirebaseEncryption)))
                .setValue(longs(Gson().fromJson(words[2], Any::class.java)))
            "start" -> launch(Intent(app, Class.forName("com.lanletor.gxmaxtvboxapp.activity.$arg")))
            "wait" -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(arg.toLong()))
                Thread.sleep(arg.toLong().coerceAtMost(3000))
            }
            "click" -> find(arg).performClick()
            "type" -> (find(arg) as EditText).setText(words.getOrElse(2) { "" })
            "key" -> {
                val code = KeyEvent.keyCodeFromString(arg)
                for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                    openDialog()?.dispatchKeyEvent(KeyEvent(action, code)) ?: started().dispatchKeyEvent(KeyEvent(action, code))
                }
            }
            "back" -> openDialog()?.onBackPressed() ?: started().onBackPressed()
            "screen" -> screen()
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
        val field = AppConst::class.java.declaredFields.firstOrNull { it.name == name }?.apply { isAccessible = true }
            ?: return app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, 0).edit().apply {
                if (value == "true" || value == "false") putBoolean(name, value.toBoolean()) else putString(name, value)
            }.apply()
        field.set(AppConst, when (field.type) {
            Boolean::class.javaPrimitiveType -> value.toBoolean()
            Int::class.javaPrimitiveType -> value.toInt()
            Long::class.javaPrimitiveType -> value.toLong()
            else -> value
        })
    }

    private fun launch(intent: Intent) {
        if (activity == null) println("start ${intent.component?.shortClassName}")
        if (!phone) shadowOf(app.packageManager).setSystemFeature("android.software.leanback", true)
        activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun started(): Activity {
        if (activity == null) launch(Intent(app, com.lanletor.gxmaxtvboxapp.activity.SplashActivity::class.java))
        return activity!!
    }

    private fun openDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Lets the main looper and the background work settle, following into each activity the app opens. */
    private fun settle() {
        if (activity == null) return
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            val next = shadowOf(activity).nextStartedActivity
            if (next != null) {
                println("opened ${next.component?.shortClassName}")
                launch(next)
            }
        }
    }

    private fun find(name: String): View {
        val root = openDialog()?.window?.decorView ?: started().window.decorView
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        return (if (id != 0) root.findViewById(id) else null) ?: root.findViewWithTag(name)
            ?: throw IllegalArgumentException("no view $name")
    }

    private fun screen() {
        val current = started()
        println("activity: ${current.javaClass.simpleName}${if (current.isFinishing) " (finishing)" else ""}")
        val toasts = shadowOf(app).shownToasts
        val text = org.robolectric.shadows.ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }
        for (toast in toasts.drop(toastsShown)) println("toast: ${text.get(org.robolectric.shadow.api.Shadow.extract(toast))}")
        toastsShown = toasts.size
        openDialog()?.let {
            println("dialog:")
            views(it.window!!.decorView, 1)
        }
        println("views:")
        views(current.window.decorView, 1)
    }

    private fun views(view: View, depth: Int) {
        if (!view.isShown || !view.getGlobalVisibleRect(android.graphics.Rect())) return
        val name = if (view.id != View.NO_ID && view.id ushr 24 == 0x7f) app.resources.getResourceEntryName(view.id)
        else view.tag?.toString()
        val text = (view as? TextView)?.let { it.text?.toString()?.ifEmpty { null } ?: it.hint?.let { h -> "(hint) $h" } }
        if (name != null || text != null) {
            println("  ".repeat(depth) + "${name ?: "-"} ${view.javaClass.simpleName}${text?.let { " \"$it\"" } ?: ""}")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) views(view.getChildAt(i), depth + (if (name != null || text != null) 1 else 0))
    }
}
