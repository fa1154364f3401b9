package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common

suspend fun deleteSeriesFavouriteRecord(series: SeriesDBModel?, adapter: AllMoviesAdapter) {
    // The model is filled, but deletion only uses the series id and the user id
    val favouriteDBModel = FavouriteDBModel()
    favouriteDBModel.categoryID = series?.categoryId
    favouriteDBModel.streamID = series?.seriesID
    favouriteDBModel.name = series?.name
    // If series or its num is null, this stores the text "null" rather than a null value.
    favouriteDBModel.num = series?.num.toString()
    favouriteDBModel.userID = Common.getUserID(adapter.context)
    // If the adapter has no database handler, nothing is deleted and no error is raised.
    adapter.liveStreamDBHandler?.deleteFavourite(series?.seriesID, Common.getUserID(adapter.context))
}
