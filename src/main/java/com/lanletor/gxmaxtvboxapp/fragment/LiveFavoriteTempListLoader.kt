/*
 * Appends each favourite from rawFavList to tempFavList, in order, only when the looked-up model
 * carries the same streamId. A missing handler yields a fresh LiveStreamsDBModel, which must pass
 * the same check.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel

fun LiveFragment.addFavoritesToTempList(
    rawFavList: ArrayList<String>,
    tempFavList: ArrayList<LiveStreamsDBModel>
) {
    if (!rawFavList.isEmpty()) {
        for (streamId in rawFavList) {
            if (streamId != null) {
                val favorite =
                    liveStreamDBHandlerFragment?.getSingleLiveMovieInfoFromDB(streamId, "live")
                        ?: LiveStreamsDBModel()
                if (favorite.streamId == streamId) {
                    tempFavList.add(favorite)
                }
            }
        }
    }
}
