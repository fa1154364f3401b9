/*
 * Clears the user's stored VOD streams, saves the one-stream callback's movie list, writes the
 * outcome into the caller's ref, then records the movies import as downloaded.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.VodStreamsCallbackOneStream
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import kotlin.jvm.internal.Ref

fun ImportDataActivity.importVodStreamsOneStreamApi(vodStreamsSavedToDB: Ref.ObjectRef<Boolean?>,
                                                            vodStreamsCallbacks: VodStreamsCallbackOneStream
): Unit? {
    liveStreamDBHandlerActivity?.makeEmptyVODStreams(userID, loginType, "user")

    setEmptyMovies(false)
    try {
        // A missing handler throws here and is recorded as a failed save
        vodStreamsSavedToDB.element = liveStreamDBHandlerActivity?.addAllAvailableMoviesOneStreamAPI(
            vodStreamsCallbacks.vodStreamsList
        )!!
    } catch (e: Exception) {
        // Errors from the insert itself also land here, so the caller sees false instead of an
        // exception.
        vodStreamsSavedToDB.element = false
    }
    return liveStreamDBHandlerActivity?.run {
        updateImportStatus("movies", AppConst.DOWNLOADED_STATUS)
        Unit
    }
}
