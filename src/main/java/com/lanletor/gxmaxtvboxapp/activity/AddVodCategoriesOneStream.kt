/*
 * Clears the user's movie categories, then stores the callback's category list; does nothing when
 * the activity has no database handler.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.callback.LiveStreamCategoriesCallbackOneStream

fun ImportDataActivity.addVodCategoriesOneStream(vodCategoriesCallback: LiveStreamCategoriesCallbackOneStream) =
    liveStreamDBHandlerActivity?.run {
        makeEmptyMovieCategory(userID, loginType, "user")
        addMovieCategoriesOneStream(vodCategoriesCallback.categoryList)
    }
