/*
 * Writes the database's "vod" favourite check for the adapter's selected stream, category and user
 * into the shared holder; with no handler, element becomes null.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlin.jvm.internal.Ref

fun updateFavoriteStatusInPopUpWindow(checkFavourite: Ref.ObjectRef<Any?>, adapter: MoviePosterAdapter) {
    checkFavourite.element = adapter.liveStreamDBHandler?.checkFavourite(
        adapter.selectedStreamID,
        adapter.selectedCategoryID, "vod",
        Common.getUserID(adapter.context)
    )
}
