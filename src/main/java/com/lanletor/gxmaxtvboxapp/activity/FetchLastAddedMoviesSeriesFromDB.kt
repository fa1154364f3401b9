/*
 * Builds the home screen's recent movie and series rows, and its poster list, from streams stored
 * in the local database. It loads movie and series streams for category "-5" and sets
 * isHomeFragmentEmpty from them. It then passes the streams through the removeFirst6 and
 * getFirst15 helpers and maps each remaining stream into a RecentMoviesInfoModel. These are
 * appended to recentMoviesInfoModelList and handed to viewModel. Next it reloads the last-added
 * items from the database, sorts them by type into the caller's two lists, and rebuilds the shared
 * AppConst.homeFragmentPosterList from those lists.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

fun DashboardTVActivity.fetchLastAddedMoviesSeriesFromDB(
    recentMoviesList: java.util.ArrayList<RecentMoviesInfoModel>,
    recentSeriesList: java.util.ArrayList<RecentMoviesInfoModel>
) {
    // The !! throws NullPointerException if liveStreamDBHandlerActivity or its result is null, so
    // nothing below runs in that case.
    val offlineStreamsMovies = liveStreamDBHandlerActivity?.getAllLiveStreasWithCategoryId(
        "-5",
        "movie",
        false
    )!!
    val offlineStreamsSeries =
        liveStreamDBHandlerActivity?.getAllSeriesStreamsWithCategoryId("-5",
            false)!!
    // The flag is true only when both lists are empty, and it is set before any trimming, so it
    // reflects the full database results.
    if ((offlineStreamsMovies == null || offlineStreamsMovies.isEmpty()) && (offlineStreamsSeries == null || offlineStreamsSeries.isEmpty())) {
        isHomeFragmentEmpty = true
    } else {
        isHomeFragmentEmpty = false
    }
    // These run first so that the getFirst15 helpers see the lists as the removeFirst6 helpers
    // leave them.
    removeFirst6Movies(offlineStreamsMovies)
    removeFirst6Series(offlineStreamsSeries)
    val videoStreamsFirst15Movies = getFirst15Movies(offlineStreamsMovies)
    val videoStreamsFirst15Series = getFirst15Series(offlineStreamsSeries)
    // Any exception inside the loops is swallowed, so a bad item stops the rest of the rows from
    // being added, but the entries added before it stay in recentMoviesInfoModelList. A null num
    // is read as 0.
    try {
        // The OneStream branch copies each stream's own streamType and more movie fields. The
        // other branch hard-codes "movies" or "series" as the type, which the type check further
        // down recognises.
        if (Common.getCurrentAPPType(context!!).equals(AppConst.TYPE_ONESTREAM_API)) {
            // count is non-null whenever the check on the next line passes, so the !! in the loop
            // cannot fail there.
            val count = videoStreamsFirst15Movies?.size
            if (videoStreamsFirst15Movies != null && !videoStreamsFirst15Movies.isEmpty()) {
                for (i in 0 until count!!) {
                    val model: RecentMoviesInfoModel = RecentMoviesInfoModel()
                    model.num = Common.parseIntZero(videoStreamsFirst15Movies[i].num)
                    model.name = videoStreamsFirst15Movies[i].name
                    model.type = videoStreamsFirst15Movies[i].streamType
                    model.streamID = videoStreamsFirst15Movies[i].streamId
                    model.tmdbID = videoStreamsFirst15Movies[i].tmdbID
                    model.cover = videoStreamsFirst15Movies[i].streamIcon
                    model.rating = videoStreamsFirst15Movies[i].ratingFromTen
                    model.adult = videoStreamsFirst15Movies[i].isAdult
                    model.categoryID = videoStreamsFirst15Movies[i].categoryId
                    model.genre = videoStreamsFirst15Movies[i].genre
                    model.url = videoStreamsFirst15Movies[i].links
                    model.containerExtension = videoStreamsFirst15Movies[i].contaiinerExtension
                    model.duration = videoStreamsFirst15Movies[i].movieDuraton.toString()
                    recentMoviesInfoModelList.add(model)
                }
            }
            if (videoStreamsFirst15Series != null && !videoStreamsFirst15Series.isEmpty()) {
                for (i in 0 until videoStreamsFirst15Series.size) {
                    val model = RecentMoviesInfoModel()
                    model.num = Common.parseIntZero(videoStreamsFirst15Series[i].num)
                    model.name = videoStreamsFirst15Series[i].name
                    // OneStream series are keyed by streamID, while the other branch uses seriesID
                    // converted to a string.
                    model.streamID = videoStreamsFirst15Series[i].streamID
                    model.cover = videoStreamsFirst15Series[i].cover
                    model.description = videoStreamsFirst15Series[i].plot
                    model.cast = videoStreamsFirst15Series[i].cast
                    model.director = videoStreamsFirst15Series[i].director
                    model.genre = videoStreamsFirst15Series[i].genre
                    model.releaseDate = videoStreamsFirst15Series[i].releaseDate
                    model.lastModified = videoStreamsFirst15Series[i].last_modified
                    model.rating = videoStreamsFirst15Series[i].rating
                    model.categoryID = videoStreamsFirst15Series[i].categoryId
                    model.youtubeTrailer = videoStreamsFirst15Series[i].youTubeTrailer
                    model.backdropPath = videoStreamsFirst15Series[i].backdrop
                    model.type = videoStreamsFirst15Series[i].streamType
                    recentMoviesInfoModelList.add(model)
                }
            }
        } else {
            if (videoStreamsFirst15Movies != null && !videoStreamsFirst15Movies.isEmpty()) {
                for (i in 0 until videoStreamsFirst15Movies.size) {
                    val model = RecentMoviesInfoModel()
                    model.cover = videoStreamsFirst15Movies[i].streamIcon
                    model.name = videoStreamsFirst15Movies[i].name
                    model.streamID = videoStreamsFirst15Movies[i].streamId
                    model.categoryID = videoStreamsFirst15Movies[i].categoryId
                    model.containerExtension = videoStreamsFirst15Movies[i].contaiinerExtension
                    model.num = Common.parseIntZero(videoStreamsFirst15Movies[i].num)
                    model.duration = videoStreamsFirst15Movies[i].movieDuraton.toString()
                    model.rating = videoStreamsFirst15Movies[i].ratingFromTen
                    model.type = "movies"
                    recentMoviesInfoModelList.add(model)
                }
            }
            if (videoStreamsFirst15Series != null && videoStreamsFirst15Series.isNotEmpty()) {
                for (i in 0 until videoStreamsFirst15Series.size) {
                    val model = RecentMoviesInfoModel()
                    model.num = Common.parseIntZero(videoStreamsFirst15Series[i].num)
                    model.name = videoStreamsFirst15Series[i].name
                    // The same streamID field holds the series id here, so code reading streamID
                    // has to allow for either source.
                    model.streamID = videoStreamsFirst15Series[i].seriesID.toString()
                    model.cover = videoStreamsFirst15Series[i].cover
                    model.description = videoStreamsFirst15Series[i].plot
                    model.cast = videoStreamsFirst15Series[i].cast
                    model.director = videoStreamsFirst15Series[i].director
                    model.genre = videoStreamsFirst15Series[i].genre
                    model.releaseDate = videoStreamsFirst15Series[i].releaseDate
                    model.lastModified = videoStreamsFirst15Series[i].last_modified
                    model.rating = videoStreamsFirst15Series[i].rating
                    model.categoryID = videoStreamsFirst15Series[i].categoryId
                    model.youtubeTrailer = videoStreamsFirst15Series[i].youTubeTrailer
                    model.backdropPath = videoStreamsFirst15Series[i].backdrop
                    model.type = "series"
                    recentMoviesInfoModelList.add(model)
                }
            }
        }
    } catch (_: Exception) {
    }
    // The list is not cleared in this function, so viewModel receives whatever it already held
    // plus the rows added above.
    viewModel.updateList(recentMoviesInfoModelList)
    // This replaces the shared poster list with a fresh read from the database, and a null handler
    // gives an empty list. The choice of query follows the same app-type check used above.
    AppConst.homeFragmentPosterList =
        if (Common.getCurrentAPPType(context!!).equals(AppConst.TYPE_ONESTREAM_API)) {
            liveStreamDBHandlerActivity?.lastAddedMoviesSeriesFromDBOneStream
                ?: java.util.ArrayList()
        } else {
            liveStreamDBHandlerActivity?.lastAddedMoviesSeriesFromDB ?: java.util.ArrayList()
        }
    if (AppConst.homeFragmentPosterList.size > 0) {
        for (i in 0 until AppConst.homeFragmentPosterList.size) {
            val type = AppConst.homeFragmentPosterList[i].type
            // Only "movies", "movie" and "vod" count as movies. Any other value, including a null
            // type, goes to the series list.
            if (type.equals("movies") || type.equals(
                    "movie"
                ) || type.equals("vod")
            ) {
                // The caller's lists are appended to, not reset, so items already in them come
                // first and may fill the three poster slots.
                recentMoviesList.add(AppConst.homeFragmentPosterList[i])
            } else {
                recentSeriesList.add(AppConst.homeFragmentPosterList[i])
            }
        }
    }
    // The home posters keep at most three movies and three series
    AppConst.homeFragmentPosterList.clear()
    // For example, with 5 movies and 2 series, the posters become movies 0 to 2 followed by both
    // series, 5 in all. Movies always come before series.
    if (recentMoviesList.size > 3) {
        for (i in 0..2) {
            AppConst.homeFragmentPosterList.add(recentMoviesList[i])
        }
    } else {
        AppConst.homeFragmentPosterList.addAll(recentMoviesList)
    }
    if (recentSeriesList.size > 3) {
        for (i in 0..2) {
            AppConst.homeFragmentPosterList.add(recentSeriesList[i])
        }
    } else {
        AppConst.homeFragmentPosterList.addAll(recentSeriesList)
    }
}
