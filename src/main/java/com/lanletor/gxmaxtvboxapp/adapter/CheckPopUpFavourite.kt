/*
 * Checks, off the main thread, the adapter's selected vod stream against the current user's
 * favourites.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkPopUpFavourite(adapter: AllMoviesAdapter): Any? {
    return withContext(Dispatchers.IO) {
        // Null when the handler is absent.
        adapter.liveStreamDBHandler?.checkFavourite(adapter.selectedStreamID, adapter.selectedCategoryID, "vod", Common.getUserID(adapter.context))
    }
}
