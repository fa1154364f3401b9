/*
 * Saves a top-picks row as a series favourite for the current user, then shows the row's favourite
 * icon. When hosted by DashboardTVActivity, it asks the dashboard to refresh its continue-watching
 * and series-favourite lists, always after the database write has finished.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TopPicksAdapter.ViewHolder.addSeriesFavourite(
    adapter: TopPicksAdapter,
    position: Int,
    streamID: String,
    name: String
) {
    // Category and number come from recentlyAddedList[position], so position must index that list.
    // A null liveStreamDBHandler skips the save, yet the icon still appears.
    withContext(Dispatchers.IO) {
        val model = FavouriteDBModel()
        model.categoryID = adapter.recentlyAddedList[position].categoryID
        model.streamID = streamID
        model.name = name
        model.num = adapter.recentlyAddedList[position].num.toString()
        model.userID = Common.getUserID(adapter.context)
        adapter.liveStreamDBHandler?.addToFavourite(model, "series")
    }
    ivAddToFav?.visibility = View.VISIBLE
    if (adapter.context is DashboardTVActivity) {
        adapter.context.notifyContinueWatchingSeriesAdapterAfterResume(
            ArrayList()
        )
        adapter.context.updateSeriesFavoritesInAdapterFromLocalDB(
            adapter.recentlyAddedList[position].categoryID,
            streamID,
            "top_picks",
            position
        )
    }
}
