package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// OneStream's category list (live, movie or series).
class LiveStreamCategoriesCallbackOneStream {
    /**
     * One shape serves live, movie and series categories; the list is empty when the key is
     * missing.
     */
    @SerializedName("categories") var categoryList: ArrayList<VodCategoriesCallback> = ArrayList()
}
