/*
 * A mutable holder for one home-screen poster; AppConst.homeFragmentPosterList keeps a list of
 * them. Strings default to null, and num and seasons default to 0.
 */
package com.lanletor.gxmaxtvboxapp.model

// A recently added movie or series with its details, as the home screen shows it.
class RecentMoviesInfoModel {
    /**
     * An Int here, unlike the String num of the stream models.
     */
    var num: Int = 0
    var name: String? = null
    var type: String? = null
    var streamID: String? = null
    var categoryID: String? = null
    var cover: String? = null
    var backdropPath: String? = null
    var description: String? = null
    var director: String? = null
    var cast: String? = null
    var genre: String? = null
    var releaseDate: String? = null
    var rating: String? = null
    var url: String? = null
    var seasons: Int = 0
    var youtubeTrailer: String? = null
    var lastModified: String? = null
    var tmdbID: String? = null
    var duration: String? = null
    var adult: String? = null
    var containerExtension: String? = null
    var epgChannelId: String? = null
}
