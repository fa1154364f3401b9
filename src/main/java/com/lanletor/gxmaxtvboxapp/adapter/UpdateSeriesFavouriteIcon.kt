/*
 * Sets the visibility of a row's favourite icon from whether the series is among the current
 * user's favourites.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel

suspend fun updateSeriesFavouriteIcon(holder: AllMoviesAdapter.ViewHolder, streamID: String?, series: SeriesDBModel?, adapter: AllMoviesAdapter) {
    val arrayList = checkSeriesFavourite(streamID, series, adapter)
    // A null result and an empty one both count as not favourite.
    if (arrayList != null && arrayList.size > 0) {
        holder.ivFavorite?.visibility = View.VISIBLE
    } else {
        holder.ivFavorite?.visibility = View.GONE
    }
}
