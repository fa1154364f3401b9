/*
 * Saves a search result as a favourite movie: the record is built and written under "vod" on the
 * IO dispatcher, and only after withContext returns does the caller's context show the favourite
 * icon and ask a dashboard host to refresh its movie list.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Algo: add movie to favourite
 * Input: view holder, adapter, category ID, stream ID, stream name and adapter position
 */
suspend fun addMovieToFavourite(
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
        // A null searchList or item makes num the text "null", since toString is called on the
        // nullable result.
        addToFavourite.num = adapter.searchList?.get(adapterPosition)?.num.toString()
        addToFavourite.userID = Common.getUserID(adapter.context)
        adapter.liveStreamDBHandler?.addToFavourite(addToFavourite, "vod")
    }
    holder.ivFavorite?.visibility = View.VISIBLE
    if (adapter.context is DashboardTVActivity) {
        adapter.context.updateMovieAdapterFromMasterSearch()
    }
}
