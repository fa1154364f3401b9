/*
 * A series row built through the constructor. streamType defaults to "series", and seriesID lives
 * outside the constructor.
 */
package com.lanletor.gxmaxtvboxapp.model

// A series row of LiveStreamDBHandler.
class SeriesDBModel(
    var idAuto: Int = 0,
    var num: String? = null,
    var name: String? = null,
    var streamType: String? = "series",
    var streamID: String? = null,
    var cover: String? = null,
    var plot: String? = null,
    var cast: String? = null,
    var director: String? = null,
    var genre: String? = null,
    var releaseDate: String? = null,
    var last_modified: String? = null,
    var rating: String? = null,
    var ratingFromFive: String? = null,
    var backdrop: String? = null,
    var youTubeTrailer: String? = null,
    var episodeRunTime: String? = null,
    var categoryId: String? = null,
    var tmdbID: String? = null,
    var language: String? = null,
    var country: String? = null,
    var lastWatched: Long = 0L,
    var elapsedTime: Long = 0L,
    var url: String? = null,
    var description: String? = null,
    var isAdult: String? = null,
    var seasonsCount: String? = null,
    var episodesCount: String? = null
) {
    /**
     * JvmName renames this property's Java getter and setter to seriesIDValue. That frees the name
     * getSeriesID for the explicit function below; without it, the two JVM signatures would clash.
     */
    @get:JvmName("seriesIDValue")
    @set:JvmName("seriesIDValue")
    var seriesID: String? = null

    fun getSeriesID(): String? = seriesID
}
