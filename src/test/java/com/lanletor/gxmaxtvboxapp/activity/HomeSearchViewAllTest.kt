/*
 * Checks the dashboard's home picks, search and the view-all tile of a series row after
 * ImportDataActivity has filled the catalogue from the server that startStandIn starts. Each test
 * first runs imported, reads RecyclerView tiles by their names and confirms favourites in the
 * local database through favourites, which lists the stream ids stored for the current user and a
 * type such as vod or series. On these screens a click on a movie or series tile toggles its
 * favourite.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCallback
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.savePlaylist
import com.lanletor.gxmaxtvboxapp.startStandIn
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1920dp-h2400dp")
class HomeSearchViewAllTest {
    private val server = startStandIn()
    private val app: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every use builds a new LiveStreamDBHandler on the application context.
     */
    private val db get() = LiveStreamDBHandler(app)

    @After
    fun stop() = server.stop()

    private fun imported() {
        savePlaylist(app, "", "alice", "alice-pass", "http://127.0.0.1:${server.port()}")
        val import = Robolectric.buildActivity(ImportDataActivity::class.java).setup().get()
        waitFor { import.isFinishing }
    }

    private fun dashboard() = Robolectric.buildActivity(DashboardTVActivity::class.java).setup().get()

    private fun RecyclerView.names() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.tv_movie_name).text.toString() }

    private fun favourites(type: String) = db.getAllFavourites(type, Common.getUserID(app)).map { it.streamID }

    @Test
    fun homeShowsTheRecentlyAddedAndAFocusedMoviesInfoAndTogglesFavourites() {
        imported()
        val home = dashboard()
        val picks = home.findViewById<RecyclerView>(R.id.rv_top_picks)
        // The five recently added picks mix movies and series, in the order asserted below.
        waitFor { picks.childCount == 5 }
        assertEquals(listOf("Laugh Lines", "Night Chase", "Fast Road", "Star Cadets", "Harbour Town"), picks.names())

        picks.getChildAt(0).requestFocus()
        val details = home.findViewById<TextView>(R.id.tv_top_pick_details)
        // Focusing a pick fills the details text, here with a runtime of 1h 31m and a release
        // date.
        waitFor { details.text.contains("1h 31m") }
        assertTrue(details.text.contains("2023-02-14"))

        // Laugh Lines is movie 203: two clicks add and then remove it and hide its mark, while
        // Star Cadets at index 3 is stored as series 302.
        picks.getChildAt(0).performClick()
        waitFor { favourites("vod") == listOf("203") }
        picks.getChildAt(0).performClick()
        waitFor { favourites("vod").isEmpty() && picks.getChildAt(0).findViewById<View>(R.id.iv_favorite).visibility == View.GONE }
        picks.getChildAt(3).performClick()
        waitFor { favourites("series") == listOf("302") }
    }

    @Test
    fun searchListsTheMatchesAndTogglesAMovieInTheMoviesFavouritesRow() {
        imported()
        val dashboard = dashboard()
        dashboard.findViewById<EditText>(R.id.et_search).setText("chase")
        val results = dashboard.findViewById<RecyclerView>(R.id.rv_search_results)
        waitFor { results.childCount == 1 }
        assertEquals("Night Chase", results.getChildAt(0).findViewById<TextView>(R.id.tv_search_name).text.toString())

        // Page 2 of the pager is the Movies tab; its view is read without selecting the tab.
        val moviesRows = dashboard.myAdapter.getItem(2).requireView().findViewById<RecyclerView>(R.id.rv_main_content)
        val firstRow = { moviesRows.getChildAt(0).findViewById<TextView>(R.id.category_name).text.toString() }
        // Toggling Night Chase (202) from the results also updates the Movies tab, where Favorites
        // (1) appears and then gives way to Action (2).
        results.getChildAt(0).performClick()
        waitFor { favourites("vod") == listOf("202") && firstRow() == "Favorites (1)" }
        results.getChildAt(0).performClick()
        waitFor { favourites("vod").isEmpty() && firstRow() == "Action (2)" }

        dashboard.findViewById<EditText>(R.id.et_search).setText("news")
        // A new query replaces the results, and news yields two matches.
        waitFor { results.childCount == 2 }
    }

    @Test
    fun theViewAllTileOpensEveryItemOfTheCategoryWhereSeriesToggleAsFavourites() {
        imported()
        Common.setUserID(Common.getUserID(app), app)
        // Eleven extra series in category 21 join the imported one, twelve in the Kids row; the
        // row's adapter holds 11 items, so position 10 is the view-all tile.
        db.addAllSeriesStreams(ArrayList((1..11).map { n ->
            GetSeriesStreamCallback().apply { name = "Cartoon $n"; seriesId = 400 + n; categoryId = "21"; lastModified = "1700000000" }
        }), "user")
        val dashboard = dashboard()
        dashboard.binding!!.tabSeries.performClick()
        // Page 3 is the Series tab, with three rows: Drama, Kids and Uncategorised.
        val rows = dashboard.myAdapter.getItem(3).requireView().findViewById<RecyclerView>(R.id.rv_main_content)
        waitFor { rows.childCount == 3 }
        val kids = rows.getChildAt(1).findViewById<RecyclerView>(R.id.mainRecyclerView)
        waitFor { kids.adapter?.itemCount == 11 }
        kids.scrollToPosition(10)
        waitFor { kids.findViewHolderForAdapterPosition(10) != null }
        kids.findViewHolderForAdapterPosition(10)!!.itemView.performClick()
        // The tile starts ViewAllActivity, and the intent it sent builds that activity, whose grid
        // holds every item of the category, 12 here.
        val intent: Intent = shadowOf(dashboard).nextStartedActivity
        val all = Robolectric.buildActivity(ViewAllActivity::class.java, intent).setup().get()
        val grid = all.findViewById<RecyclerView>(R.id.rv_view_all)
        assertEquals(12, grid.adapter!!.itemCount)
        // The first grid tile is a series, so each click toggles one series favourite.
        grid.getChildAt(0).performClick()
        waitFor { favourites("series").size == 1 }
        waitFor { grid.getChildAt(0).findViewById<View>(R.id.iv_favorite).visibility == View.VISIBLE }
        grid.getChildAt(0).performClick()
        waitFor { favourites("series").isEmpty() }
    }
}
