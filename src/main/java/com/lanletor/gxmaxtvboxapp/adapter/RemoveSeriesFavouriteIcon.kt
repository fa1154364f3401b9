/*
 * Deletes a series favourite record on the IO dispatcher, then hides the row's favourite icon.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeSeriesFavouriteIcon(holder: AllMoviesAdapter.ViewHolder, series: SeriesDBModel?, adapter: AllMoviesAdapter) {
    withContext(Dispatchers.IO) {
        deleteSeriesFavouriteRecord(series, adapter)
    }
    // Runs in the caller's context once deletion returns.
    holder.ivFavorite?.visibility = View.GONE
}
