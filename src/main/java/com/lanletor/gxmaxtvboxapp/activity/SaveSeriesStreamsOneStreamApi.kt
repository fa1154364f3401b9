/*
 * Same flow as saveSeriesStreams but reads streams from the single-stream callback's list and uses
 * the single-stream insert.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCallbackOneStream
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import kotlin.jvm.internal.Ref

suspend fun ImportDataActivity.saveSeriesStreamsOneStreamApi(
    seriesStreamsSavedToDB: Ref.ObjectRef<Boolean?>,
    getSeriesStreamCallbackOneStream: GetSeriesStreamCallbackOneStream,
) {

    liveStreamDBHandlerActivity?.makeEmptySeriesStreams(
        userID,
        loginType,
        "user"
    )
    try {
        // emptySeries is cleared before the insert, so it stays false even if the insert fails.
        emptySeries = false
        seriesStreamsSavedToDB.element =
            liveStreamDBHandlerActivity?.addAllSeriesStreamsOneStreamAPI(
                getSeriesStreamCallbackOneStream.seriesStreamsList
            )!!
    } catch (e: Exception) {
        seriesStreamsSavedToDB.element = false
    }
    // Runs after the try, so status becomes downloaded even when the insert threw.
    liveStreamDBHandlerActivity?.updateImportStatus(
        "series",
        AppConst.DOWNLOADED_STATUS
    )
}
