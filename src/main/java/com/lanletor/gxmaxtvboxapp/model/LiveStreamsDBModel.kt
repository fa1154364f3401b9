package com.lanletor.gxmaxtvboxapp.model

// A live channel or movie row of LiveStreamDBHandler.
class LiveStreamsDBModel {
    var num: String? = null
    var name: String? = null
    var streamType: String? = null
    var streamId: String? = null
    var streamIcon: String? = null
    var epgChannelId: String? = null
    var added: String? = null
    var categoryId: String? = null
    var contaiinerExtension: String? = null
    var ratingFromTen: String? = null
    var tmdbID: String? = null
    var genre: String? = null
    var movieDuraton: String? = null
    var isAdult: String? = null
}
