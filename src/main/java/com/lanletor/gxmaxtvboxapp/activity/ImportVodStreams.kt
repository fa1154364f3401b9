/*
 * Replaces the user's stored VOD streams with the given callbacks, reports the save result through
 * the caller's ref, then marks the movies import as downloaded.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.VodStreamsCallback
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import kotlin.jvm.internal.Ref

fun ImportDataActivity.importVodStreams(
    vodStreamsCallbacks: List<VodStreamsCallback>,
    vodStreamsSavedToDB: Ref.ObjectRef<Boolean?>,
): Unit? {
    liveStreamDBHandlerActivity?.makeEmptyVODStreams(userID, loginType, "user")

    setEmptyMovies(false)
    try {
        // A missing handler throws here and is recorded as a failed save
        vodStreamsSavedToDB.element = liveStreamDBHandlerActivity?.addAllAvailableMovies(
            vodStreamsCallbacks,
            "user",
        )!!
    } catch (e: Exception) {
        // Insert errors also end here, so the caller reads false instead of an exception.
        vodStreamsSavedToDB.element = false
    }
    // Runs even after a failed save; returns null when there is no handler.
    return liveStreamDBHandlerActivity?.run {
        updateImportStatus("movies", AppConst.DOWNLOADED_STATUS)
        Unit
    }
}
