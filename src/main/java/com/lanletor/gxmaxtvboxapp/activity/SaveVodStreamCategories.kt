/*
 * Clears the user's movie categories, then inserts the given list; returns null if no handler is
 * set.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.VodCategoriesCallback

suspend fun ImportDataActivity.saveVodStreamCategories(vodCategoriesCallback: MutableList<VodCategoriesCallback>): Boolean? {
    liveStreamDBHandlerActivity?.makeEmptyMovieCategory(userID, loginType, "user")
    return liveStreamDBHandlerActivity?.addMovieCategories(vodCategoriesCallback, "user")
}
