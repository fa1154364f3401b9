/*
 * Builds a recent-info record from the single-stream series fields and stores it through the
 * single-stream table method.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel

suspend fun ImportDataActivity.saveSeriesEpisodeInfoOneStream() {
    val recentMoviesInfoModelOneStream = RecentMoviesInfoModel()
    recentMoviesInfoModelOneStream.name = currentSeriesInfoNameOneStream
    recentMoviesInfoModelOneStream.director = currentSeriesInfoDirectorOneStream
    recentMoviesInfoModelOneStream.backdropPath =
        currentSeriesInfoBackdropOneStream
    recentMoviesInfoModelOneStream.cast = currentSeriesInfoCastOneStream
    recentMoviesInfoModelOneStream.streamID =
        currentSeriesInfoSeriesIDOneStream
    recentMoviesInfoModelOneStream.description =
        currentSeriesInfoPlotOneStream
    recentMoviesInfoModelOneStream.genre = currentSeriesInfoGenreOneStream
    recentMoviesInfoModelOneStream.categoryID =
        currentSeriesInfoCategoryIDOneStream
    recentMoviesInfoModelOneStream.releaseDate =
        currentSeriesReleaseDateOneStream
    recentMoviesInfoModelOneStream.rating = currentSeriesInfoRatingOneStream
    // Unlike saveSeriesEpisodeInfo, no url is set here, while tmdbID and duration are added below.
    recentMoviesInfoModelOneStream.type = "series"
    // The season count comes from seasonsArray, not from a single-stream field, e.g. two entries
    // store 2.
    recentMoviesInfoModelOneStream.seasons = seasonsArray.size
    recentMoviesInfoModelOneStream.cover = currentSeriesInfoCoverOneStream
    recentMoviesInfoModelOneStream.youtubeTrailer =
        currentSeriesInfoTrailerOneStream
    recentMoviesInfoModelOneStream.lastModified =
        currentSeriesInfoLastModifiedOneStream
    recentMoviesInfoModelOneStream.tmdbID = currentSeriesInfoTmdbIDOneStream
    // Duration takes the episode runtime value as given, with no conversion here.
    recentMoviesInfoModelOneStream.duration =
        currentSeriesInfoEpisodeRuntimeOneStream
    recentMoviesInfoModelOneStream.num = currentSeriesNumOneStream
    // No source tag is passed, and a missing handler skips the write without error.
    liveStreamDBHandlerActivity?.addToRecentMoviesSeriesInfoTableOneStream(
        recentMoviesInfoModelOneStream
    )
}
