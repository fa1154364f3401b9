/*
 * Writes into checkFavourite.element whether the adapter's selected stream and category is a "vod"
 * favourite for the current user.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlin.jvm.internal.Ref

suspend fun TopPicksAdapter.checkMovieFavourite(
    adapter: TopPicksAdapter,
    checkFavourite: Ref.ObjectRef<Any?>
) {
    // A thrown exception leaves element as it was, while a null handler stores null.
    try {
        checkFavourite.element =
            adapter.liveStreamDBHandler?.checkFavourite(
                adapter.currentlySelectedStreamID,
                adapter.selectedCategoryID,
                "vod"
            ,Common.getUserID(adapter.context))
    } catch (_: Exception) {

    }
}
