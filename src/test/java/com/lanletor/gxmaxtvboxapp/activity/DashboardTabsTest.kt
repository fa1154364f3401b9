/*
 * Drives DashboardTVActivity's Movies and Series tabs after ImportDataActivity has filled the
 * catalogue from the server that startStandIn starts. Tests go through dashboard or
 * pageInFromTheLastRow: save a playlist, import, build the dashboard, focus and click a tab, then
 * read rows back through rows, rowTitles and firstPosterOfRow, which only see laid-out views.
 * Favourites are toggled from a poster's dialog, from ViewAllActivity or by writing to the
 * Firebase Realtime Database, and the tests wait for the first row title to change. stop clears
 * the server and the database root so no favourite leaks into the next test.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The wide, tall screen lets many rows and posters lay out at once, so rowTitles and
 * firstPosterOfRow find them without scrolling.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2400dp")
class DashboardTabsTest {
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        server.stop()
        FirebaseDatabase.getInstance().reference.removeValue()
    }

    /**
     * Set by dashboard and used by favouriteInViewAll to pause, stop, restart and resume the same
     * activity.
     */
    private lateinit var controller: ActivityController<DashboardTVActivity>

    /** A user whose catalogue the import filled, then the dashboard on its Movies (or Series) tab. */
    private fun dashboard(series: Boolean = false): DashboardTVActivity {
        // The playlist name is empty and the server URL carries this server's port, so the import
        // fetches from it.
        savePlaylist(app, "", "alice", "alice-pass", "http://127.0.0.1:${server.port()}")
        val import = Robolectric.buildActivity(ImportDataActivity::class.java).setup().get()
        waitFor { import.isFinishing }
        controller = Robolectric.buildActivity(DashboardTVActivity::class.java).setup()
        val dashboard = controller.get()
        val tab = if (series) dashboard.binding!!.tabSeries else dashboard.binding!!.tabMovies
        // The tab is focused before the click, as with a remote, and the rows count as ready once
        // the current page lists at least one title.
        tab.requestFocus()
        tab.performClick()
        waitFor { rowTitles(dashboard).isNotEmpty() }
        return dashboard
    }

    private fun rows(dashboard: DashboardTVActivity): RecyclerView {
        // The current ViewPager2 item picks the fragment, so this follows whichever tab was last
        // clicked; requireView throws if that page has no view yet.
        val page = dashboard.myAdapter.getItem(dashboard.binding!!.viewPager2.currentItem).requireView()
        return page.findViewById(R.id.rv_main_content)
    }

    private fun rowTitles(dashboard: DashboardTVActivity): List<String> {
        val rows = rows(dashboard)
        // Scrolling to the top and idling lays out the first rows again; only rows with a child
        // view are counted, not the whole adapter.
        rows.scrollToPosition(0)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        return (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.category_name).text.toString() }
    }

    private fun firstPosterOfRow(dashboard: DashboardTVActivity, title: String): View {
        val rows = rows(dashboard)
        // first throws NoSuchElementException if no laid-out row has exactly that title, count
        // included, e.g. Action (2).
        val row = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.category_name).text.toString() == title }
        return row.findViewById<RecyclerView>(R.id.mainRecyclerView).getChildAt(0)
    }

    private fun toggleFavourite(poster: View) {
        // Clicking a poster opens a dialog whose favourite button toggles the state, so the same
        // helper both adds and removes.
        poster.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_favourite).performClick()
    }

    @Test
    fun moviesTabShowsTheCategoriesAsRowsWithTheirMovies() {
        val dashboard = dashboard()
        // Each title carries its category's item count: Action holds two movies, the others one
        // each.
        assertEquals(listOf("Action (2)", "Comedy (1)", "Documentary (1)", "Uncategorised (1)"), rowTitles(dashboard))
        assertEquals("Fast Road", firstPosterOfRow(dashboard, "Action (2)").findViewById<TextView>(R.id.tv_movie_name).text.toString())
    }

    @Test
    fun aFavouriteAddedFromAPosterIsTheFirstRowUntilRemoved() {
        val dashboard = dashboard()
        toggleFavourite(firstPosterOfRow(dashboard, "Comedy (1)"))
        // The favourite is prepended as Favorites (1) and the Comedy poster shows its mark;
        // removing it from the new row brings Action back to the top.
        waitFor { rowTitles(dashboard).firstOrNull() == "Favorites (1)" }
        assertEquals(View.VISIBLE, firstPosterOfRow(dashboard, "Comedy (1)").findViewById<View>(R.id.iv_favorite).visibility)
        toggleFavourite(firstPosterOfRow(dashboard, "Favorites (1)"))
        waitFor { rowTitles(dashboard).firstOrNull() == "Action (2)" }
    }

    @Test
    fun dpadMovesFromTheTabsToTheSliderAndTheRowsAndBackReturnsToTheTabs() {
        val dashboard = dashboard()
        // Each key goes straight to onKeyDown and is followed by half a second of wall-clock time
        // before focus is checked.
        val key = { code: Int -> dashboard.onKeyDown(code, KeyEvent(KeyEvent.ACTION_DOWN, code)); Thread.sleep(500) }
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(dashboard.findViewById<View>(R.id.rv_slider_movies).hasFocus())
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        // The second down reaches the rows and hides the header; back shows it again and returns
        // focus to the Movies tab.
        assertTrue(rows(dashboard).hasFocus())
        assertEquals(View.GONE, dashboard.binding!!.containerHeader.visibility)
        key(KeyEvent.KEYCODE_BACK)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, dashboard.binding!!.containerHeader.visibility)
        assertTrue(dashboard.binding!!.tabMovies.hasFocus())
    }

    /**
     * With 18 more categories of one title each, the tab shows 10 rows; the last one pages in the
     * next 10, and reaching it again (up, then down) before they arrive loses none of them.
     */
    private fun pageInFromTheLastRow(series: Boolean) {
        savePlaylist(app, "", "alice", "alice-pass", "http://127.0.0.1:${server.port()}")
        val import = Robolectric.buildActivity(ImportDataActivity::class.java).setup().get()
        waitFor { import.isFinishing }
        val db = com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler(app)
        // Eighteen categories, ids 91 to 918 and names Extra 1 to Extra 18, each get one title
        // after the import, stored with the literal user argument.
        val categories = (1..18).map { n -> com.lanletor.gxmaxtvboxapp.callback.VodCategoriesCallback().apply { categoryId = "9$n"; categoryName = "Extra $n"; parentId = "0" } }
        if (series) {
            db.addSeriesCategories(ArrayList(categories), "user")
            db.addAllSeriesStreams(ArrayList((1..18).map { n -> com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCallback().apply { name = "Extra series $n"; seriesId = 900 + n; categoryId = "9$n" } }), "user")
        } else {
            db.addMovieCategories(categories, "user")
            db.addAllAvailableMovies((1..18).map { n -> com.lanletor.gxmaxtvboxapp.callback.VodStreamsCallback().apply { name = "Extra movie $n"; streamId = "90$n"; categoryId = "9$n"; added = "1" } }, "user")
        }
        val dashboard = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()
        val tab = if (series) dashboard.binding!!.tabSeries else dashboard.binding!!.tabMovies
        tab.requestFocus()
        tab.performClick()
        waitFor { rowTitles(dashboard).isNotEmpty() }
        val rows = rows(dashboard)
        // Movies then has 22 categories and Series 21, but only the first chunk of ten rows is
        // loaded; the next chunk brings the count to 20.
        assertEquals(10, rows.adapter!!.itemCount)
        rows.scrollToPosition(9)
        waitFor { rows.findViewHolderForAdapterPosition(9) != null }
        // A row counts as reached when its first poster has focus and a dpad-down key-up arrives
        // at the dashboard.
        val focusRow = { position: Int ->
            val row = rows.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RecyclerView>(R.id.mainRecyclerView)
            waitFor { row.childCount > 0 }
            row.getChildAt(0).requestFocus()
            dashboard.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
        }
        val page = dashboard.myAdapter.getItem(dashboard.binding!!.viewPager2.currentItem)
        val database = (if (series) (page as com.lanletor.gxmaxtvboxapp.fragment.SeriesFragment).liveStreamDBHandlerFragment
            else (page as com.lanletor.gxmaxtvboxapp.fragment.MoviesFragment).liveStreamDBHandlerFragment)!!.writableDatabase
        // While this thread holds the database, the chunk's read waits for it.
        database.beginTransactionNonExclusive()
        // Row 9 is the last loaded one, so reaching it starts the next chunk, whose read blocks on
        // the held database; going to row 8 and back reaches the last row a second time while that
        // read is pending.
        focusRow(9)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        focusRow(8)
        focusRow(9)
        // Nothing was written inside the transaction, so ending it without marking it successful
        // discards nothing; it only releases the database for the waiting read.
        database.endTransaction()
        // The count must settle at exactly 20, ten more rows, with none of the chunk lost to the
        // repeated trigger.
        waitFor { rows.adapter!!.itemCount == 20 }
    }

    @Test
    fun reachingTheLastLoadedRowPagesInTheNextChunk() = pageInFromTheLastRow(series = false)

    @Test
    fun reachingTheLastLoadedSeriesRowPagesInTheNextChunk() = pageInFromTheLastRow(series = true)

    @Test
    fun inFirebaseModeTheFavouritesRowFollowsTheRealtimeDatabase() {
        // The storage mode is set before the dashboard is built, so the dashboard reads favourites
        // from the Realtime Database path built below.
        app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString("appStorageMode", AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        val dashboard = dashboard()
        // The path is this user's root node, then the favourites parent and the movies child; each
        // key is a stream id such as 204 holding a number.
        val favourites = FirebaseDatabase.getInstance().reference.child(Common.getFirebaseRootNodeAddress(app, true))
            .child(AppConst.PARENT_PATH_FAV).child(AppConst.CHILD_PATH_MOVIES)
        favourites.child("204").setValue(1717000000000L)
        waitFor { rowTitles(dashboard).firstOrNull() == "Favorites (1)" }
        // Removing the key takes the Favorites row away again with no action in the app.
        favourites.child("204").removeValue()
        waitFor { rowTitles(dashboard).firstOrNull() == "Action (2)" }
    }

    @Test
    fun seriesTabShowsItsRowsAndFavouritesNewestFirst() {
        val dashboard = dashboard(series = true)
        assertEquals(listOf("Drama (1)", "Kids (1)", "Uncategorised (1)"), rowTitles(dashboard))
        // The poster's parent is the row's inner list, and the Uncategorised row holds exactly one
        // series.
        val uncategorised = firstPosterOfRow(dashboard, "Uncategorised (1)").parent as RecyclerView
        assertEquals(1, uncategorised.childCount)
        assertEquals("Old Lighthouse", uncategorised.getChildAt(0).findViewById<TextView>(R.id.tv_movie_name).text.toString())
        toggleFavourite(firstPosterOfRow(dashboard, "Kids (1)"))
        waitFor { rowTitles(dashboard).firstOrNull() == "Favorites (1)" }
        toggleFavourite(firstPosterOfRow(dashboard, "Favorites (1)"))
        waitFor { rowTitles(dashboard).firstOrNull() == "Drama (1)" }
    }

    @Test
    fun inFirebaseModeTheSeriesFavouritesFollowTheRealtimeDatabaseNewestFirst() {
        app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString("appStorageMode", AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        val dashboard = dashboard(series = true)
        val favourites = FirebaseDatabase.getInstance().reference.child(Common.getFirebaseRootNodeAddress(app, true))
            .child(AppConst.PARENT_PATH_FAV).child(AppConst.CHILD_PATH_SERIES)
        // The values order the row newest first: 302 holds 1718000000000, more than 301's
        // 1717000000000, so Star Cadets (302) comes before Harbour Town (301).
        favourites.setValue(mapOf("301" to 1717000000000L, "302" to 1718000000000L))
        waitFor { rowTitles(dashboard).firstOrNull() == "Favorites (2)" }
        val row = firstPosterOfRow(dashboard, "Favorites (2)").parent as RecyclerView
        assertEquals(listOf("Star Cadets", "Harbour Town"),
            (0 until row.childCount).map { row.getChildAt(it).findViewById<TextView>(R.id.tv_movie_name).text.toString() })
        // Removing the whole node empties the row, so Drama is first again.
        favourites.removeValue()
        waitFor { rowTitles(dashboard).firstOrNull() == "Drama (1)" }
    }

    /** From the focused Comedy row, "view all" opens over the dashboard; its movie becomes a favourite there; back. */
    private fun favouriteInViewAll(dashboard: DashboardTVActivity, stored: () -> Boolean) {
        // The Comedy row is reached with a dpad-down key-up on its first poster before the
        // dashboard is paused and stopped, as when another screen covers it.
        firstPosterOfRow(dashboard, "Comedy (1)").requestFocus()
        dashboard.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN))
        controller.pause().stop()
        // ViewAllActivity is built directly for category 11, the Comedy category, with type movie;
        // its first tile is movie 203.
        val all = Robolectric.buildActivity(ViewAllActivity::class.java, Intent(app, ViewAllActivity::class.java)
            .putExtra("categoryID", "11").putExtra("type", "movie")).setup().get()
        val grid = all.findViewById<RecyclerView>(R.id.rv_view_all)
        // A click on a view-all tile toggles the favourite; the wait needs both the stored check
        // passed in and the tile's mark.
        grid.getChildAt(0).performClick()
        waitFor { stored() && grid.getChildAt(0).findViewById<View>(R.id.iv_favorite).visibility == View.VISIBLE }
        // Restarting and resuming the dashboard is when it picks up the new favourite, putting
        // Favorites (1) first and marking the Comedy poster.
        controller.restart().resume()
        waitFor { rowTitles(dashboard).firstOrNull() == "Favorites (1)" }
        assertEquals(View.VISIBLE, firstPosterOfRow(dashboard, "Comedy (1)").findViewById<View>(R.id.iv_favorite).visibility)
    }

    @Test
    fun aFavouriteAddedInViewAllReachesTheMoviesTabWhenTheDashboardResumes() {
        val dashboard = dashboard()
        favouriteInViewAll(dashboard) {
            // The local check looks up movie 203 in category 11 as vod for the current user.
            com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler(app).checkFavourite("203", "11", "vod", Common.getUserID(app)).isNotEmpty()
        }
    }

    @Test
    fun inFirebaseModeAFavouriteAddedInViewAllReachesTheMoviesTabThroughTheRealtimeDatabase() {
        app.getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, Context.MODE_PRIVATE).edit()
            .putString("appStorageMode", AppConst.APP_STORAGE_PREF_MODE_FIREBASE).commit()
        val dashboard = dashboard()
        val favourites = FirebaseDatabase.getInstance().reference.child(Common.getFirebaseRootNodeAddress(app, true))
            .child(AppConst.PARENT_PATH_FAV).child(AppConst.CHILD_PATH_MOVIES)
        var stored = false
        // The listener stays registered for the rest of the test and sets stored once key 203
        // exists under the movies favourites.
        favourites.addValueEventListener(object : com.google.firebase.database.ValueEventListener {
            override fun onDataChange(snapshot: com.google.firebase.database.DataSnapshot) { stored = snapshot.child("203").exists() }
            override fun onCancelled(error: com.google.firebase.database.DatabaseError) {}
        })
        favouriteInViewAll(dashboard) { stored }
    }

    @Test
    fun theDeviceIsRegisteredOnce() {
        dashboard()
        // The first dashboard registers the device once; the list is then cleared so a further
        // registration would show up.
        waitFor { server.devices.size == 1 }
        server.devices.clear()
        Robolectric.buildActivity(DashboardTVActivity::class.java).setup()
        // A second dashboard gets 300 ms and an idle main looper to register again, and the device
        // UUID kept from the first run must still be set.
        Thread.sleep(300)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(server.devices.isEmpty())
        assertFalse(Common.getDeviceUUID(app).isNullOrEmpty())
    }
}
