/*
 * Refills seriesCategoryList from the DB handler and adds an uncategorised category when one is
 * needed. It then stores the category count and appends the series rows from
 * traverseDataAndReturnList to the caller's list. Any exception, such as a null handler or
 * context, silently ends the step with the lists left as filled so far.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.model.SeriesModelClass
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

// Builds the category list from the DB handler, adds an "uncategories" row
// when uncategorised series exist, then collects the series rows.
internal suspend fun SeriesFragment.mainContentRecyclerViewTask(
    tempSeriesList: ArrayList<SeriesModelClass>,
) {
    try {
        seriesCategoryList.clear()
        seriesCategoryList.addAll(
            liveStreamDBHandlerFragment?.getAllSeriesCategoriesMain()!!
        )
        if (!isUncatCategoryAlreadyExists()) {
            // The count is queried with "-5", but the row is stored under "-6".
            val uncatCount = liveStreamDBHandlerFragment?.getUncatCountSeries(
                "-5", false,
                Common.getCurrentAPPType(contextt!!)
            ) ?: 0
            if (uncatCount > 0) {
                val uncatCat = LiveStreamCategoryIdDBModel()
                uncatCat.liveStreamCategoryID = "-6"
                uncatCat.liveStreamCategoryName = resources.getString(R.string.uncategories)
                uncatCat.liveStreamCounter = uncatCount
                // The position equals the size before the add, so the row gets the last index:
                // with 4 categories it gets 4.
                uncatCat.currentIndexPosition = seriesCategoryList.size
                seriesCategoryList.add(uncatCat)
            }
        }

        // totalCount includes the added uncategorised row.
        totalCount = seriesCategoryList.size
        tempSeriesList.addAll(traverseDataAndReturnList())
        // Favourites are read from the DB only in local storage mode.
        if (
            Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_LOCAL
        ) {
            getFavouritesFromDB()
        }
    } catch (_: Exception) {
    }

}
