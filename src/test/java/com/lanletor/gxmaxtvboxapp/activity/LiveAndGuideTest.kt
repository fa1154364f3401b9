/*
 * Drives the live tab of DashboardTVActivity and the TVGuideActivity grid under Robolectric after
 * a full import from the local server. The tests check category counts, the text filter,
 * parental-PIN dialogs, favourites in both local and Firebase storage mode, and guide paging by
 * day and category. Most tests run imported() first, then open a screen and poll with waitFor,
 * reading rows as pairs of TextView texts. The expected programme on now is computed from the
 * clock, and the server and the Firebase database root are cleared after each test.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.savePlaylist
import com.lanletor.gxmaxtvboxapp.startStandIn
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2400dp")
class LiveAndGuideTest {
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * Picks one of the four titles by the number of whole hours since the epoch, modulo 4. For
     * example, 1001 hours gives 1001 % 4 = 1, which is "World Today". Because it is a getter, the
     * value is computed afresh at each assertion.
     */
    private val newsNow: String get() = listOf("Morning Report", "World Today", "Business Hour", "Evening Bulletin")[((System.currentTimeMillis() / 3_600_000L) % 4).toInt()]

    @After
    fun stop() {
        server.stop()
        // Removes everything under the realtime database root, so a favourite written in Firebase
        // mode cannot show up in a later test.
        FirebaseDatabase.getInstance().reference.removeValue()
    }

    private fun imported() {
        savePlaylist(app, "", "alice", "alice-pass", "http://127.0.0.1:${server.port()}")
        val import = Robolectric.buildActivity(ImportDataActivity::class.java).setup().get()
        // Waits for finishing alone, unlike the import helper in ImportDataActivityTest, so these
        // tests rely on the import succeeding.
        waitFor { import.isFinishing }
    }

    /**
     * categories is the sidebar row count to wait for. The default of 7 is All, Favourites,
     * Recently watched and the four imported categories, and tests that add a category pass a
     * larger number. Returns the sidebar and channel lists as a pair.
     */
    private fun liveTab(categories: Int = 7): Pair<RecyclerView, RecyclerView> {
        val dashboard = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()
        dashboard.binding!!.tabLive.performClick()
        // Position 1 of the dashboard's myAdapter is used as the live page. requireView throws if
        // that fragment has no view yet.
        val live = dashboard.myAdapter.getItem(1).requireView()
        val sidebar = live.findViewById<RecyclerView>(R.id.rv_categories)
        waitFor { sidebar.childCount == categories }
        return sidebar to live.findViewById(R.id.rv_channels)
    }

    /**
     * For each attached row, pairs the name text with the detail text. Only the detail is trimmed.
     */
    private fun RecyclerView.rows(name: Int, detail: Int) = (0 until childCount).map {
        getChildAt(it).findViewById<TextView>(name).text.toString() to getChildAt(it).findViewById<TextView>(detail).text.toString().trim()
    }

    /**
     * first throws if no attached row carries that name, which fails the test.
     */
    private fun RecyclerView.pick(name: String) = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.tv_category_name).text.toString() == name }.performClick()

    @Test
    fun sidebarCategoriesOpenTheirChannelsWithTheProgrammeOnNow() {
        imported()
        val (sidebar, channels) = liveTab()
        // The All count of 5 equals News 2 + Sports 1 + Adults 1 + Uncategorised 1. Favourites and
        // Recently watched start at 0.
        assertEquals(listOf("All" to "5", "Favourites" to "0", "Recently watched" to "0", "News" to "2", "Sports" to "1",
            "Adults" to "1", "Uncategorised" to "1"), sidebar.rows(R.id.tv_category_name, R.id.tv_category_count))
        sidebar.pick("News")
        waitFor { channels.childCount == 2 }
        // Only the first News row is compared. Its now-playing text must be the title newsNow
        // picks for this hour.
        assertEquals("World News" to newsNow, channels.rows(R.id.tv_channel_name, R.id.tv_now_playing)[0])
    }

    @Test
    fun theFilterListsTheCategoriesWhoseNameHoldsTheTextPassingOneWithNoName() {
        imported()
        // Adds a category with id 19 and no name, which makes 8 sidebar rows. Filtering on "sp"
        // must then leave only Sports, and must not fail on the row with no name.
        com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler(app).addLiveCategories(
            listOf(com.lanletor.gxmaxtvboxapp.callback.VodCategoriesCallback().apply { categoryId = "19"; parentId = "0" }))
        val (sidebar, _) = liveTab(8)
        sidebar.rootView.findViewById<EditText>(R.id.et_filter_categories).setText("sp")
        waitFor { sidebar.rows(R.id.tv_category_name, R.id.tv_category_count).map { it.first } == listOf("Sports") }
    }

    @Test
    fun theAdultCategoryOpensOnlyWithTheRightPin() {
        imported()
        // The PIN is committed before the tab opens, so the Adults click asks for it rather than
        // for a new one.
        app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit().putString("parentalPin", "4321").commit()
        val (sidebar, channels) = liveTab()
        // Each call clicks Adults, types the given PIN into the latest alert dialog's et_pin field
        // and confirms.
        val enter = { pin: String ->
            sidebar.pick("Adults")
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            dialog.window!!.decorView.findViewWithTag<EditText>("et_pin").setText(pin)
            dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        }
        enter("0000")
        // A wrong PIN leaves no change to wait for, so the test sleeps a fixed 300 ms and then
        // checks that Late Night was not listed.
        Thread.sleep(300)
        assertTrue(channels.rows(R.id.tv_channel_name, R.id.tv_now_playing).none { it.first == "Late Night" })
        enter("4321")
        waitFor { channels.rows(R.id.tv_channel_name, R.id.tv_now_playing).map { it.first } == listOf("Late Night") }
    }

    @Test
    fun withNoPinStoredTheAdultCategoryAsksForANewOneThenOpensAndNextTimeAsksForIt() {
        imported()
        val (sidebar, channels) = liveTab()
        sidebar.pick("Adults")
        val setup = ShadowAlertDialog.getLatestAlertDialog()
        val pin = setup.window!!.decorView.findViewWithTag<EditText>("et_new_pin")
        // Confirming an empty new PIN must set the empty_pin error on the field and keep the
        // dialog showing. After 2468 is typed, Adults opens, and once the test has moved to News
        // and back, the dialog asks for the PIN through et_pin.
        setup.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(app.getString(R.string.empty_pin), pin.error?.toString())
        assertTrue(setup.isShowing)
        pin.setText("2468")
        setup.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { channels.rows(R.id.tv_channel_name, R.id.tv_now_playing).map { it.first } == listOf("Late Night") }
        sidebar.pick("News")
        waitFor { channels.childCount == 2 }
        sidebar.pick("Adults")
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().window!!.decorView.findViewWithTag<EditText>("et_pin") != null)
    }

    @Test
    fun theHeartAddsAChannelToTheFavouritesAndItsCount() {
        imported()
        val (sidebar, channels) = liveTab()
        waitFor { channels.childCount == 2 }
        channels.getChildAt(0).performClick()
        // After a channel is clicked, its heart must show and the Favourites count, the second
        // sidebar row, must rise to 1.
        waitFor { channels.getChildAt(0).findViewById<View>(R.id.iv_favourite_heart).visibility == View.VISIBLE }
        waitFor { sidebar.rows(R.id.tv_category_name, R.id.tv_category_count)[1] == ("Favourites" to "1") }
    }

    @Test
    fun inFirebaseModeTheFavouritesFollowTheRealtimeDatabase() {
        imported()
        app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString("appStorageMode", AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        val (sidebar, channels) = liveTab()
        // Writes a favourite for stream 102 straight into the user's node in the realtime
        // database, after the tab is already open. The sidebar count and the Favourites list must
        // follow this change without any click in the app.
        FirebaseDatabase.getInstance().reference.child(Common.getFirebaseRootNodeAddress(app, true))
            .child(AppConst.PARENT_PATH_FAV).child(AppConst.CHILD_PATH_LIVE).child("102").setValue(1717000000000L)
        waitFor { sidebar.rows(R.id.tv_category_name, R.id.tv_category_count)[1] == ("Favourites" to "1") }
        sidebar.pick("Favourites")
        waitFor { channels.rows(R.id.tv_channel_name, R.id.tv_now_playing).map { it.first } == listOf("City News") }
    }

    @Test
    fun theGuideShowsTheCategorysProgrammesByDayAndBackClosesTheSidebarThenLeaves() {
        imported()
        val guide = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        // The grid is looked up again on every read because it may not exist yet, hence the ?. in
        // the first wait.
        val grid = { guide.findViewById<RecyclerView>(R.id.programguide_grid) }
        waitFor { grid()?.childCount == 2 }
        val rows = grid().rows(R.id.tv_epg_channel, R.id.tv_epg_programmes)
        assertEquals("World News", rows[0].first)
        assertTrue(rows[0].second.contains(newsNow))
        // The guide opens on the News category, whose two channels fill the grid.
        assertTrue(guide.findViewById<TextView>(R.id.tv_epg_title).text.startsWith("News"))

        guide.findViewById<View>(R.id.cl_options).performClick()
        guide.findViewById<View>(R.id.cl_day_filter).performClick()
        // Opens the options sidebar, then the day filter, and picks list item 1, which must be
        // labelled Tomorrow.
        ShadowAlertDialog.getLatestAlertDialog().listView.performItemClick(null, 1, 0)
        waitFor { guide.findViewById<TextView>(R.id.programguide_day_filter).text == "Tomorrow" && grid().childCount == 2 }
        // The first row's programmes must differ from today's text captured in rows.
        waitFor { grid().rows(R.id.tv_epg_channel, R.id.tv_epg_programmes)[0].second != rows[0].second }

        // The first Back only hides the options sidebar, and the activity stays open. The second
        // Back finishes it.
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(View.GONE, guide.findViewById<View>(R.id.ll_options_sidebar).visibility)
        assertTrue(!guide.isFinishing)
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun withNoGuideToShowBackLeavesTheGuide() {
        // With the M3U app type and nothing imported, the guide has nothing to show. The sleep and
        // the main-looper idle let pending work run before Back is sent.
        Common.setCurrentAPPType(AppConst.TYPE_M3U, app)
        val guide = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        Thread.sleep(300)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        guide.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theGuidesSidebarListsTheCategoriesAndTheGridFollowsTheOnePicked() {
        imported()
        val guide = Robolectric.buildActivity(TVGuideActivity::class.java).setup().get()
        val grid = { guide.findViewById<RecyclerView>(R.id.programguide_grid) }
        waitFor { grid()?.childCount == 2 }
        // Each pick reopens the options sidebar and checks its category list before clicking the
        // named entry. Unlike the live tab, this list has no Recently watched or Uncategorised
        // entry.
        val pick = { name: String ->
            guide.findViewById<View>(R.id.cl_options).performClick()
            val categories = guide.findViewById<android.view.ViewGroup>(R.id.ll_epg_categories)
            assertEquals(listOf("All", "Favourites", "News", "Sports", "Adults"),
                (0 until categories.childCount).map { (categories.getChildAt(it) as TextView).text.toString() })
            (0 until categories.childCount).map { categories.getChildAt(it) as TextView }.first { it.text == name }.performClick()
        }
        pick("Sports")
        waitFor { grid().rows(R.id.tv_epg_channel, R.id.tv_epg_programmes).map { it.first } == listOf("Football One") }
        // The Sports channel must show programmes rather than the no_programme text. The title
        // must follow the pick, and the sidebar must close.
        assertTrue(grid().rows(R.id.tv_epg_channel, R.id.tv_epg_programmes)[0].second != guide.getString(R.string.no_programme))
        assertTrue(guide.findViewById<TextView>(R.id.tv_epg_title).text.startsWith("Sports"))
        assertEquals(View.GONE, guide.findViewById<View>(R.id.ll_options_sidebar).visibility)
        pick("All")
        // itemCount counts all five channels whether or not they are laid out, unlike childCount.
        waitFor { grid().adapter?.itemCount == 5 }
    }
}
