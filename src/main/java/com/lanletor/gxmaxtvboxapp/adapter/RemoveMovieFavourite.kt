/*
 * Deletes a top-picks movie from the current user's favourites and hides the row's favourite icon.
 * Under DashboardTVActivity, it also asks the dashboard to refresh its movie favourites for this
 * row.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TopPicksAdapter.ViewHolder.removeMovieFavourite(
    adapter: TopPicksAdapter,
    position: Int,
    streamID: String,
    name: String
) {
    withContext(Dispatchers.IO) {
        val model = FavouriteDBModel()
        model.categoryID = adapter.recentlyAddedList[position].categoryID
        model.streamID = streamID
        model.name = adapter.recentlyAddedList[position].name
        model.num = adapter.recentlyAddedList[position].num.toString()
        model.userID = Common.getUserID(adapter.context)
        // Deletion matches only streamID and user ID, so the stream is removed whatever its
        // category. It runs on Dispatchers.IO and completes before the icon changes.
        adapter.liveStreamDBHandler?.deleteFavourite(streamID, Common.getUserID(adapter.context))
    }
    ivAddToFav?.visibility = View.GONE
    if (adapter.context is DashboardTVActivity) {
        adapter.context.updateMovieFavoritesInAdapterFromLocalDB(
            adapter.recentlyAddedList[position].categoryID,
            streamID,
            "top_picks",
            position
        )
    }
}
