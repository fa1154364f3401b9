/*
 * Holds one stream row. The constructor fills the stored columns, and extra display fields are set
 * afterwards. compareTo sorts alphabetically by name, ignoring case, so a sorted list of these
 * reads A to Z.
 */
package com.lanletor.gxmaxtvboxapp.model

// A live channel or movie row of LiveStreamDBHandler; ordered by name.
class LiveStreamsDBModel(
    var idAuto: Int = 0,
    var num: String? = null,
    var name: String? = null,
    var streamType: String? = null,
    var streamId: String = "",
    var streamIcon: String? = null,
    var epgChannelId: String = "",
    var added: String? = null,
    var categoryId: String? = null,
    var customSid: String? = null,
    var tvArchive: String? = null,
    var directSource: String? = null,
    var tvArchiveDuration: String? = null,
    var typeName: Int = 0,
    var epgStart: Long = 0L,
    var epgEnd: Long = 0L,
    var contaiinerExtension: String? = null,
    var ratingFromTen: String? = null,
    var ratingFromFive: String? = null,
    var url: String? = null,
    var links: String? = null,
    var genre: String? = null,
    var movieDuraton: String? = null,
    var tmdbID: String? = null,
    var position: Int = 0,
    var lastWatched: Long = 0L,
    var elapsedTime: Long = 0L,
    var isAdult: String? = null,
    var cast: String? = null,
    var director: String? = null,
    var plot: String? = null,
    var releaseDate: String? = null,
    var backdrop: String? = null,
    var youtubeTrailer: String? = null,
    var language: String? = null,
    var country: String? = null,
    var description: String? = null,
    var epgTitle: String? = null
) : Comparable<LiveStreamsDBModel> {
    /**
     * These fields sit outside the constructor, so they keep their defaults until a caller sets
     * them after construction.
     */
    var categoryName: String? = null
    var seriesNo: String? = null
    var live: String? = null
    var m3u8Link: String? = null
    var tsLink: String? = null
    var epgPercentage: Int = 0
    var programName: String? = null

    /**
     * A null name compares as an empty string, so it sorts first. For example, null vs "abc" gives
     * "".compareTo("abc") < 0, and "Zed" vs "alpha" is positive because case is ignored.
     */
    override fun compareTo(other: LiveStreamsDBModel): Int =
        (name ?: "").compareTo(other.name ?: "", ignoreCase = true)
}
