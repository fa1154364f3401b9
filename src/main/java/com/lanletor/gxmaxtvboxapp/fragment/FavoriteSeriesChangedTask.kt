/*
 * Rebuilds the shared series favorites list from a Firebase snapshot and shows it as a favorites
 * row in the categories adapter, or removes that row when no series resolve. The snapshot is read
 * into a local list on the IO dispatcher, and the global AppConst list is refilled only after that
 * read returns.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.google.firebase.database.DataSnapshot
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.model.SeriesModelClass
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs when the Firebase favorites listener reports a data change.
internal suspend fun SeriesFragment.favoriteSeriesChangedTask(
    rootSnapshot: DataSnapshot,
) {
    // The list is cleared before the read, so it stays empty while the read runs and stays empty
    // if nothing resolves.
    AppConst.seriesFavouritesList.clear()
    val seriesFavListTemp: ArrayList<SeriesDBModel?> = ArrayList()
    withContext(Dispatchers.IO) {
        readFavoriteSeriesTask(rootSnapshot, seriesFavListTemp)
    }

    if (seriesFavListTemp.isNotEmpty()) {
        AppConst.seriesFavouritesList.addAll(seriesFavListTemp)
        AppConst.isSeriesFavoritesRowShowing = true
        val seriesModelClass = SeriesModelClass()
        seriesModelClass.currentIndexPosition = 0
        // The category ID "-1" is what identifies this row as the favorites row.
        seriesModelClass.liveStreamCategoryID = "-1"
        seriesModelClass.liveStreamCategoryName =
            getString(R.string.favorites_camel_case)
        // The counter is the size of the raw list, so duplicate and null entries are counted here
        // even though seriesList drops them.
        seriesModelClass.liveStreamCounter = seriesFavListTemp.size
        val listFetched = arrayListOf<SeriesDBModel?>()
        // Null entries are dropped, and an ID that is seen again is skipped, so the first
        // occurrence wins: IDs 7, 3, 7 become 7, 3.
        for (seriesDBModelItem in seriesFavListTemp) {
            if (seriesDBModelItem != null) {
                var alreadyAdded = false
                for (addedItem in listFetched) {
                    if (addedItem != null && addedItem.seriesID == seriesDBModelItem.seriesID) {
                        alreadyAdded = true
                    }
                }
                if (!alreadyAdded) {
                    listFetched.add(seriesDBModelItem)
                }
            }
        }
        seriesModelClass.seriesList.addAll(listFetched)
        try {
            // The first entry's category and series IDs are passed along. A null first entry or an
            // adapter error is swallowed, so the row is simply not updated.
            seriesCategoriesAdapter?.addFavoritesInAdapter(
                seriesModelClass, rowIndex, "updateFromfirebase",
                seriesFavListTemp[0]!!.categoryId, seriesFavListTemp[0]!!.seriesID
            )
        } catch (_: Exception) {
        }
    } else {
        removeFavoriteRowAndNotifyAdapter()
    }
}
