/*
 * Tests SettingsActivity on a tall screen: the light-mode switch with its confirm dialog, and the
 * theme list. Confirming must turn night mode off, start DashboardTVActivity and finish the
 * settings screen. Cancelling must keep night mode on, start nothing and hide the dialog shadow.
 * The theme test checks the count of 24 and the stored theme's radio button, including after the
 * page's view is built again.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.utils.Common
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2400dp")
class SettingsActivityTest {
    private val app: Context = RuntimeEnvironment.getApplication()

    private fun settings() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    @Test
    fun choosingLightModeAndConfirmingStoresItAndRestartsTheDashboard() {
        val settings = settings()
        settings.findViewById<View>(R.id.btn_switch_to_light_mode).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_exit).performClick()
        // Advances the main looper by 1000 ms so delayed work from the confirm click runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(false, Common.getNightMode(app))
        assertEquals(DashboardTVActivity::class.java.name, shadowOf(settings).nextStartedActivity.component?.className)
        assertTrue(settings.isFinishing)
    }

    @Test
    fun cancellingChangesNothing() {
        val settings = settings()
        settings.findViewById<View>(R.id.btn_switch_to_light_mode).performClick()
        // The shadow view must show while the dialog is open and be hidden again after cancelling.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.view_dialog_shadow).visibility)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(true, Common.getNightMode(app))
        assertNull(shadowOf(settings).nextStartedActivity)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.view_dialog_shadow).visibility)
    }

    @Test
    fun theThemeListShowsTheThemesWithTheStoredOneSelected() {
        Common.setThemeName(app, "Purple")
        val settings = settings()
        val list = settings.findViewById<RecyclerView>(R.id.rv_theme)
        // Only attached rows are read, so "Purple" must be among those laid out on this screen
        // size.
        val shown = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(24, list.adapter!!.itemCount)
        val selected = shown.filter { it.findViewById<RadioButton>(R.id.rb_theme).isChecked }
            .map { it.findViewById<TextView>(R.id.tv_theme_name).text.toString() }
        assertEquals(listOf("Purple"), selected)
        // The page's view made again (as when it comes back from the back stack) lists them once.
        val page = settings.supportFragmentManager.fragments[0]
        // detach and attach with commitNow tear down and rebuild the fragment's view at once. The
        // new list must still hold 24 themes.
        settings.supportFragmentManager.beginTransaction().detach(page).commitNow()
        settings.supportFragmentManager.beginTransaction().attach(page).commitNow()
        assertEquals(24, settings.findViewById<RecyclerView>(R.id.rv_theme).adapter!!.itemCount)
    }
}
