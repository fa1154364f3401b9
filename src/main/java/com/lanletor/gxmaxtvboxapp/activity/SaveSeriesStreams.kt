/*
 * Replaces all stored series streams for this user, records whether the insert worked in the
 * shared reference, and marks series import as downloaded.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCallback
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import kotlin.jvm.internal.Ref

suspend fun ImportDataActivity.saveSeriesStreams(
    getSeriesStreamCallback: List<GetSeriesStreamCallback>,
    seriesStreamsSavedToDB: Ref.ObjectRef<Boolean?>
) {

    liveStreamDBHandlerActivity?.makeEmptySeriesStreams(
        userID,
        loginType,
        "user"
    )
    try {
        emptySeries = false
        // With no handler, !! throws, the catch stores false, and the status update below is
        // skipped too.
        seriesStreamsSavedToDB.element =
            liveStreamDBHandlerActivity?.addAllSeriesStreams(
                getSeriesStreamCallback as ArrayList,
                "user"
            )!!
    } catch (e: Exception) {
        seriesStreamsSavedToDB.element = false
    }
    liveStreamDBHandlerActivity?.updateImportStatus(
        "series",
        AppConst.DOWNLOADED_STATUS
    )
}
