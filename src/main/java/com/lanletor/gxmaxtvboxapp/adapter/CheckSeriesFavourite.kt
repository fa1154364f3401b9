package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The lookup matches on stream id, the series category and type "series". It returns null when the
 * adapter has no database handler.
 */
suspend fun checkSeriesFavourite(streamID: String?, series: SeriesDBModel?, adapter: AllMoviesAdapter): ArrayList<*>? {
    return withContext(Dispatchers.IO) {
        adapter.liveStreamDBHandler?.checkFavourite(streamID, series?.categoryId, "series", Common.getUserID(adapter.context))
    }
}
