package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// A category of the catalogue (live, movie or series), as Xtream Codes and OneStream send it.
open class VodCategoriesCallback {
    @SerializedName("category_id") var categoryId: String? = null
    @SerializedName("category_name") var categoryName: String? = null
    /**
     * The database treats categories whose parent is null, "0" or empty as top level.
     */
    @SerializedName("parent_id") var parentId: String? = null
}
