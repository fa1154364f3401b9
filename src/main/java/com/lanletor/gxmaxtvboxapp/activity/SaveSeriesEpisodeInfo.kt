/*
 * Copies the activity's current series details into a recent-info record and stores it in the
 * recent movies and series table.
 */
package com.lanletor.gxmaxtvboxapp.activity

import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel

suspend fun ImportDataActivity.saveSeriesEpisodeInfo() {
    val recentMoviesInfoModel = RecentMoviesInfoModel()
    recentMoviesInfoModel.name = currentSeriesInfoName
    recentMoviesInfoModel.director = currentSeriesInfoDirector
    recentMoviesInfoModel.backdropPath = currentSeriesInfoBackdrop
    recentMoviesInfoModel.cast = currentSeriesInfoCast
    recentMoviesInfoModel.streamID = currentSeriesInfoSeriesID
    recentMoviesInfoModel.description = currentSeriesInfoPlot
    recentMoviesInfoModel.genre = currentSeriesInfoGenre
    recentMoviesInfoModel.categoryID = currentSeriesInfoCategoryID
    recentMoviesInfoModel.releaseDate = currentSeriesReleaseDate
    recentMoviesInfoModel.rating = currentSeriesInfoRating
    recentMoviesInfoModel.type = "series"
    recentMoviesInfoModel.url = currentMovieURL
    // Seasons is the count of entries in seasonsArray at call time, e.g. three entries gives 3, so
    // fill it before calling.
    recentMoviesInfoModel.seasons = seasonsArray.size
    recentMoviesInfoModel.cover = currentSeriesInfoCover
    recentMoviesInfoModel.youtubeTrailer = currentSeriesInfoTrailer
    recentMoviesInfoModel.lastModified = currentSeriesInfoLastModified
    recentMoviesInfoModel.num = currentSeriesNum
    // If no handler is set, the record is built but nothing is stored and no error is raised.
    liveStreamDBHandlerActivity?.addToRecentMoviesSeriesInfoTable(
        recentMoviesInfoModel,
        "user"
    )
}
