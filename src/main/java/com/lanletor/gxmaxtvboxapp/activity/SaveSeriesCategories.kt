/*
 * Replaces stored series categories for this user and login type, clearing old rows before
 * inserting the given list.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCategoriesCallback

suspend fun ImportDataActivity.saveSeriesCategories(getSeriesStreamCategoriesCallback: MutableList<GetSeriesStreamCategoriesCallback>): Boolean? {
    liveStreamDBHandlerActivity?.makeEmptySeriesCategories(
        userID,
        loginType,
        "user"
    )
    // The list must be an ArrayList, or the cast throws.
    return liveStreamDBHandlerActivity?.addSeriesCategories(
        getSeriesStreamCategoriesCallback as ArrayList,
        "user"
    )
}
