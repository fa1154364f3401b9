/*
 * Saves a search result as a favourite series the same way as the movie version, except that the
 * row is stored under "series" and the dashboard's series list is the one refreshed.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Algo: add series to favourite
 * Input: view holder, adapter, category ID, stream ID, stream name and adapter position
 */
suspend fun addSeriesToFavourite(
    holder: MasterSearchAdapter.ViewHolder,
    adapter: MasterSearchAdapter,
    selCatId: String,
    avStreamId: String,
    avStreamName: String,
    adapterPosition: Int
) {
    withContext(Dispatchers.IO) {
        val addToFavourite = FavouriteDBModel()
        addToFavourite.categoryID = selCatId
        addToFavourite.streamID = avStreamId
        addToFavourite.name = avStreamName
        addToFavourite.num = adapter.searchList?.get(adapterPosition)?.num.toString()
        addToFavourite.userID = Common.getUserID(adapter.context)
        adapter.liveStreamDBHandler?.addToFavourite(addToFavourite, "series")
    }
    // Runs back in the caller's coroutine context after the IO block, so the icon changes only
    // once the insert has returned.
    holder.ivFavorite?.visibility = View.VISIBLE
    if (adapter.context is DashboardTVActivity) {
        adapter.context.updateSeriesAdapterFromMasterSearch()
    }
}
