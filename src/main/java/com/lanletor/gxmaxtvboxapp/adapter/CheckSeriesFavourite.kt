/*
 * Queries the current user's series favourites in two ways: one returns the match list from an
 * IO-dispatched lookup, the other writes its result into a caller's reference.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

suspend fun checkSeriesFavourite(streamID: String?, series: SeriesDBModel?, adapter: AllMoviesAdapter): ArrayList<*>? {
    return withContext(Dispatchers.IO) {
        // A null series sends a null category.
        adapter.liveStreamDBHandler?.checkFavourite(streamID, series?.categoryId, "series", Common.getUserID(adapter.context))
    }
}

suspend fun TopPicksAdapter.checkSeriesFavourite(
    adapter: TopPicksAdapter,
    checkFavourite: Ref.ObjectRef<Any?>
) {
    // No dispatcher switch here, and any exception leaves the reference unchanged.
    try {
        checkFavourite.element =
            adapter.liveStreamDBHandler?.checkFavourite(
                adapter.currentlySelectedStreamID,
                adapter.selectedCategoryID,
                "series"
            ,Common.getUserID(adapter.context))
    } catch (_: Exception) {

    }
}
