/*
 * Deletes a top-picks series from the current user's favourites and hides the row's favourite
 * icon. Under DashboardTVActivity, it refreshes the dashboard's continue-watching and
 * series-favourite lists.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TopPicksAdapter.ViewHolder.removeSeriesFavourite(
    adapter: TopPicksAdapter,
    position: Int,
    streamID: String
) {
    withContext(Dispatchers.IO) {
        val model = FavouriteDBModel()
        model.categoryID = adapter.recentlyAddedList[position].categoryID
        model.streamID = streamID
        model.name = adapter.recentlyAddedList[position].name
        model.num = adapter.recentlyAddedList[position].num.toString()
        model.userID = Common.getUserID(adapter.context)
        // Removal keys on streamID and user ID alone. A null liveStreamDBHandler deletes nothing,
        // yet the icon is still hidden.
        adapter.liveStreamDBHandler?.deleteFavourite(streamID, Common.getUserID(adapter.context))
    }
    ivAddToFav?.visibility = View.GONE
    if (adapter.context is DashboardTVActivity) {
        // An empty list is passed here, before the series favourites are refreshed for this row's
        // category and position.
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
