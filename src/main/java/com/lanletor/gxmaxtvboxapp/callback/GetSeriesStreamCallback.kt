/*
 * Gson fills each field from the JSON key named in its annotation. A key that is absent leaves its
 * field null, so every reader must allow for null.
 */
package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// A series, as Xtream Codes and OneStream send it in the series list and in a series' info.
class GetSeriesStreamCallback {
    @SerializedName("num") var num: Int? = null
    @SerializedName("name") var name: String? = null
    @SerializedName("series_id") var seriesId: Int? = null
    @SerializedName("cover") var cover: String? = null
    @SerializedName("plot") var plot: String? = null
    @SerializedName("cast") var cast: String? = null
    @SerializedName("director") var director: String? = null
    @SerializedName("genre") var genre: String? = null
    /**
     * The key is camel-case releaseDate, unlike the snake-case keys around it, and must match the
     * server's spelling exactly.
     */
    @SerializedName("releaseDate") var releaseDate: String? = null
    @SerializedName("last_modified") var lastModified: String? = null
    @SerializedName("rating") var rating: String? = null
    /**
     * Backdrops arrive as a JSON array of strings, not as one string.
     */
    @SerializedName("backdrop_path") var backdropPath: List<String>? = null
    @SerializedName("youtube_trailer") var youtubeTrailer: String? = null
    @SerializedName("episode_run_time") var episodeRunTime: String? = null
    @SerializedName("category_id") var categoryId: String? = null
    @SerializedName("tmdb") var tmdb: String? = null
}
