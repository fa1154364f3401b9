/*
 * Clears this user's series categories, then inserts the category list held by the single-stream
 * callback.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.LiveStreamCategoriesCallbackOneStream

suspend fun ImportDataActivity.saveSeriesCategoriesOneStream(getSeriesStreamCategoriesCallback: LiveStreamCategoriesCallbackOneStream): Boolean? {
    liveStreamDBHandlerActivity?.makeEmptySeriesCategories(
        userID,
        loginType,
        "user"
    )
    // Yields null, with nothing inserted, when no handler is set.
    return liveStreamDBHandlerActivity?.addSeriesCategoriesOneStream(getSeriesStreamCategoriesCallback.categoryList)
}
