package com.lanletor.gxmaxtvboxapp.fragment

import com.google.firebase.database.DataSnapshot
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel

// Reads favorite series IDs, resolves them to SeriesDBModels, appends results to seriesFavListTemp.
@Suppress("UNCHECKED_CAST")
internal suspend fun SeriesFragment.readFavoriteSeriesTask(
    rootSnapshot: DataSnapshot,
    seriesFavListTemp: ArrayList<SeriesDBModel?>,
) {
    // Keys whose value is a Long are kept apart with that value, so they can be ordered by it
    // before joining the list.
    val seriesIdsSorted: MutableMap<String?, Long> = HashMap()
    val favListTemp: ArrayList<String?> = ArrayList()
    try {
        for (child in rootSnapshot.children) {
            // Any other value is taken as a plain favorite; contains() keeps a repeated key from
            // being added twice.
            if (child.value != null && child.value is Long) {
                seriesIdsSorted[child.key] = child.value as Long
            } else if (!favListTemp.contains(child.key)) {
                favListTemp.add(child.key)
            }
        }
    } catch (e: Exception) {
    }

    try {
        if (seriesIdsSorted.isNotEmpty()) {
            // entries carrying a Long value are appended in ascending order of that value, then the
            // whole list is reversed so the newest comes first
            val sortedMap: Map<String?, Long> =
                seriesIdsSorted.toList().sortedBy { it.second }.toMap()
            for ((seriesID) in sortedMap.entries) {
                favListTemp.add(seriesID)
            }
            favListTemp.reverse()
        }
    } catch (e: Exception) {
    }

    try {
        if (favListTemp.isNotEmpty()) {
            for (sId in favListTemp) {
                if (sId != null) {
                    // A missing row is skipped; later IDs are still read.
                    val seriesDBModel = liveStreamDBHandlerFragment?.getSeriesStreamsWithSeriesId(sId) ?: continue
                    // Only rows whose seriesID matches the requested ID are kept.
                    if (sId == seriesDBModel.seriesID.toString()) {
                        seriesFavListTemp.add(seriesDBModel)
                    }
                }
            }
        }
    } catch (e: Exception) {
    }
}
