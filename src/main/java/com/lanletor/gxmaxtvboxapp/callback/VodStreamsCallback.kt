/*
 * Gson model of one catalogue entry, a live channel or a movie: each property is filled from the
 * JSON key in its annotation and stays null when the key is missing. Only num is typed as a
 * number; ids, ratings and the added value are all kept as strings.
 */
package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// A live channel or a movie, as Xtream Codes and OneStream send it.
class VodStreamsCallback {
    /**
     * LiveStreamDBHandler stores this in an INTEGER column and sorts category lists by it.
     */
    @SerializedName("num") var num: Int? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("stream_type") var streamType: String? = null
    @SerializedName("stream_id") var streamId: String? = null
    @SerializedName("stream_icon") var streamIcon: String? = null
    @SerializedName("epg_channel_id") var epgChannelId: String? = null
    @SerializedName("added") var added: String? = null
    @SerializedName("category_id") var categoryId: String? = null
    @SerializedName("container_extension") var containerExtension: String? = null
    @SerializedName("rating") var rating: String? = null
    @SerializedName("tmdb") var tmdb: String? = null
    @SerializedName("genre") var genre: String? = null
    @SerializedName("duration") var duration: String? = null
}
