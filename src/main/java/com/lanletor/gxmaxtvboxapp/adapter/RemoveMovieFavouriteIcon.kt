/*
 * Deletes a movie's favourite record on the IO dispatcher, then hides the row's favourite icon.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.view.View
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun removeMovieFavouriteIcon(holder: AllMoviesAdapter.ViewHolder, movie: LiveStreamsDBModel?, adapter: AllMoviesAdapter) {
    withContext(Dispatchers.IO) {
        deleteMovieFavouriteRecord(movie, adapter)
    }
    // Runs in the caller's context once deletion returns.
    holder.ivFavorite?.visibility = View.GONE
}
