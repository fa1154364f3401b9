/*
 * Removes a search result from the user's favourites: on the IO dispatcher the adapter's database
 * handler deletes the entry matching the stream ID and the user ID from Common, then, back in the
 * caller's context, the favourite icon is hidden and a dashboard host refreshes its lists.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Algo: remove from favourite
 * Input: view holder, adapter, adapter position and stream ID
 */
suspend fun removeFromFavourite(
    holder: MasterSearchAdapter.ViewHolder,
    adapter: MasterSearchAdapter,
    adapterPosition: Int,
    avStreamId: String
) {
    withContext(Dispatchers.IO) {
        val removeFromFavourite = FavouriteDBModel()
        removeFromFavourite.categoryID = adapter.searchList?.get(adapterPosition)?.categoryID
        removeFromFavourite.streamID = avStreamId
        removeFromFavourite.name = adapter.searchList?.get(adapterPosition)?.name
        removeFromFavourite.num = adapter.searchList?.get(adapterPosition)?.num.toString()
        removeFromFavourite.userID = Common.getUserID(adapter.context)
        adapter.liveStreamDBHandler?.deleteFavourite(avStreamId, Common.getUserID(adapter.context))
    }
    holder.ivFavorite?.visibility = View.GONE
    // Both movie and series lists are refreshed, since the delete call names no content type,
    // unlike the adds, which pass "vod" or "series".
    if (adapter.context is DashboardTVActivity) {
        adapter.context.updateMovieAdapterFromMasterSearch()
        adapter.context.updateSeriesAdapterFromMasterSearch()
    }
}
