/*
 * Stores the movie as a "vod" favourite for the current user off the main thread. After
 * withContext returns, it shows the poster's favourite icon and, inside a DashboardTVActivity,
 * refreshes that screen's favourites from the local database.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addMovieToFavourites(holder: MoviePosterAdapter.PosterViewHolder, adapter: MoviePosterAdapter, categoryID: String?, streamID: String?, position: Int, name: String?) {
    withContext(Dispatchers.IO) {
        val favouriteDBModel = FavouriteDBModel()
        favouriteDBModel.categoryID = categoryID
        favouriteDBModel.streamID = streamID
        favouriteDBModel.name = name
        // A null list or item leaves num null, while an index outside a non-null list throws.
        favouriteDBModel.num = adapter.moviesList?.get(position)?.num
        favouriteDBModel.userID = Common.getUserID(adapter.context)
        adapter.liveStreamDBHandler?.addToFavourite(favouriteDBModel, "vod")
    }
    holder.ivFavorite?.visibility = View.VISIBLE

    if (adapter.context is DashboardTVActivity) {
        adapter.context.updateMovieFavoritesInAdapterFromLocalDB(categoryID, streamID, "", position)
    }
}
