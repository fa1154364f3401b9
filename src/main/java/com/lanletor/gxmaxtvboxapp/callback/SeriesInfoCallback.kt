package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

// One series' info: its seasons and details.
class SeriesInfoCallback {
    /**
     * Gson keeps this empty list when "seasons" is absent, but an explicit JSON null still sets it
     * to null.
     */
    @SerializedName("seasons") var seasons: List<JsonElement> = ArrayList()
    @SerializedName("info") var info: GetSeriesStreamCallback? = null
}
