package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.utils.Common

suspend fun deleteMovieFavouriteRecord(movie: LiveStreamsDBModel?, adapter: AllMoviesAdapter) {
    // The model is filled, but deletion only uses the stream id and the user id
    val favouriteDBModel = FavouriteDBModel()
    favouriteDBModel.categoryID = movie?.categoryId
    favouriteDBModel.streamID = movie?.streamId
    favouriteDBModel.name = movie?.name
    // If movie or its num is null, this stores the text "null" rather than a null value.
    favouriteDBModel.num = movie?.num.toString()
    favouriteDBModel.userID = Common.getUserID(adapter.context)
    // If the adapter has no database handler, nothing is deleted and no error is raised.
    adapter.liveStreamDBHandler?.deleteFavourite(movie?.streamId, Common.getUserID(adapter.context))
}
