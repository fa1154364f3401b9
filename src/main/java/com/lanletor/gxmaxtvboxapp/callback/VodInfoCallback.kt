/*
 * Gson model of a movie's details: the outer object holds only the nested "info" object, whose
 * properties are each filled from the JSON key in their annotation and stay null when that key is
 * missing.
 */
package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// A movie's info, as Xtream Codes' get_vod_info sends it.
class VodInfoCallback {
    @SerializedName("info") var info: Info? = null

    class Info {
        /**
         * Typed as Int, so Gson expects a JSON number or numeric text under duration_secs.
         */
        @SerializedName("duration_secs") var durationSec: Int? = null
        @SerializedName("director") var director: String? = null
        @SerializedName("cast") var cast: String? = null
        @SerializedName("releasedate") var releasedate: String? = null
        @SerializedName("rating") var rating: String? = null
        @SerializedName("plot") var plot: String? = null
        @SerializedName("genre") var genre: String? = null
        @SerializedName("backdrop_path") var backdropPath: List<String>? = null
    }
}
