package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlin.jvm.internal.Ref

private suspend fun TopPicksAdapter.checkSeriesFavourite(
    adapter: TopPicksAdapter,
    checkFavourite: Ref.ObjectRef<Any>
) {
    try {
        // A null handler stores null into element. If the lookup throws, the earlier element value
        // is kept.
        checkFavourite.element =
            adapter.liveStreamDBHandler?.checkFavourite(
                adapter.currentlySelectedStreamID,
                adapter.selectedCategoryID,
                "series"
            ,Common.getUserID(adapter.context))
    } catch (_: Exception) {

    }
}
