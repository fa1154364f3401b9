/*
 * Checks whether the channel at a list position is a favourite and sets the heart icon from the
 * answer; updateFavourite runs the query on the IO dispatcher, while checkFavouriteForPopup
 * queries on the caller's thread.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Matches on stream ID plus the category and stream type of filteredData at position; throws if
 * context is null.
 */
private fun LiveTVChannelsAdapter.findFavourite(streamID: String?, position: Int): Any? {
    return liveStreamDBHandler?.checkFavourite(
        streamID,
        filteredData?.get(position)?.categoryId,
        filteredData?.get(position)?.streamType,
        Common.getUserID(context!!)
    )
}

// Looks up the favourite entry off the main thread; a failed lookup leaves the result null
private suspend fun LiveTVChannelsAdapter.loadFavourite(streamID: Ref.ObjectRef<*>, position: Int): Any? {
    var checkFavourite: Any? = null
    withContext(Dispatchers.IO) {
        try {
            checkFavourite = findFavourite(streamID.element as String, position)
        } catch (e: Exception) {
        }
    }
    return checkFavourite
}

internal suspend fun LiveTVChannelsAdapter.updateFavourite(
    tempFound: Ref.ObjectRef<String?>,
    isFavorite: Ref.ObjectRef<String?>,
    holder: LiveTVChannelsAdapter.ViewHolder,
    streamID: Ref.ObjectRef<*>,
    position: Int
) {
    // A null or empty result leaves both refs as the caller set them.
    if (!(loadFavourite(streamID, position) as Collection<*>?).isNullOrEmpty()) {
        tempFound.element = "available"
        isFavorite.element = "true"
    }
    updateFavoriteHeart(tempFound.element, holder)
}

/**
 * Unlike loadFavourite, exceptions propagate to the caller.
 */
fun LiveTVChannelsAdapter.checkFavouriteForPopup(streamID: String, position: Int): Any? {
    return findFavourite(streamID, position)
}
