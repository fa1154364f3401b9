package com.lanletor.gxmaxtvboxapp.model

// A series row of LiveStreamDBHandler.
class SeriesDBModel {
    var num: String? = null
    var name: String? = null
    var streamType: String? = "series"
    var seriesID: Int = 0
    var streamID: String? = null
    var cover: String? = null
    var plot: String? = null
    var cast: String? = null
    var director: String? = null
    var genre: String? = null
    var releaseDate: String? = null
    var last_modified: String? = null
    var rating: String? = null
    var backdrop: String? = null
    var youTubeTrailer: String? = null
    var categoryId: String? = null
    var tmdbID: String? = null
    var episodeRunTime: String? = null
}
