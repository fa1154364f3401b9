/*
 * Rebuilds the favourites row of the movie categories adapter from a snapshot of favourite keys.
 * On the IO dispatcher it orders the keys and looks each one up in the local database as a
 * "movie". Back on the caller's context it fills the shared AppConst.movieFavouritesList, then
 * either inserts a deduplicated favourites row or removes the row. Every stage swallows
 * exceptions, so a failure leaves whatever was built so far.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.annotation.SuppressLint
import com.google.firebase.database.DataSnapshot
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.model.MoviesModelClass
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("NotifyDataSetChanged")
suspend fun MoviesFragment.initializeMovieFavoriteValueEventListener(rootSnapshot: DataSnapshot)
{

    val tempMoviesList = ArrayList<LiveStreamsDBModel>()
    // The shared list is emptied before the lookups, so it stays empty unless tempMoviesList ends
    // up non-empty at the fill step below.
    AppConst.movieFavouritesList.clear()
    withContext(Dispatchers.IO) {

        val list = ArrayList<String?>()
        val orderedMap: HashMap<String?, Long> = HashMap()
        try {
            for (snapShot in rootSnapshot.children) {
                if (snapShot?.value == null || snapShot.value !is Long) {
                    // entries without a Long value are added in snapshot order
                    if (!list.contains(snapShot.key))
                        list.add(snapShot.key)
                } else {
                    orderedMap[snapShot.key] = snapShot.value as Long
                }
            }

            // Trace: non-Long keys a, b and Long keys x=1, y=5 give [a, b] plus ascending [x, y],
            // which reverses to [y, x, b, a]. Newest timestamps come first, and non-Long keys
            // trail in reverse snapshot order. Without any Long entries, no reversal happens.
            if (!orderedMap.isNullOrEmpty()) {
                //now loop ordered map
                orderedMap.toList().sortedBy { it.second }.toMap().forEach {
                    list.add(it.key)
                }
                list.reverse()
            }


        } catch (ex: Exception) {
        }

        try {
            if (list.isNotEmpty()) {
                for (i in list) {
                    if (i != null) {
                        // If the handler or its result is null, this throws. The catch then ends
                        // the loop, keeping only the movies found before that key.
                        val movie =
                            liveStreamDBHandlerFragment?.getSingleLiveMovieInfoFromDB(
                                i,
                                "movie"
                            )!!
                        // A movie is kept only when the stored streamId matches the favourite key.
                        if (movie.streamId == i)
                            tempMoviesList.add(movie)
                    }
                }

            }

        } catch (ex: Exception) {
        }
    }
    try {
        if (tempMoviesList.isNotEmpty()) {
            AppConst.movieFavouritesList.addAll(tempMoviesList)
            AppConst.isMovieFavoritesRowShowing = true
            val liveStreamInfo = MoviesModelClass()
            liveStreamInfo.currentIndexPosition = 0
            liveStreamInfo.liveStreamCategoryID = "-1"
            liveStreamInfo.liveStreamCategoryName =
                this@initializeMovieFavoriteValueEventListener.getString(
                    R.string.favorites_camel_case
                )
            liveStreamInfo.liveStreamCounter = tempMoviesList.size

            // Removes duplicates by streamId and keeps the first occurrence, so the newest-first
            // order is preserved. The check is a linear scan per item.
            val myData = ArrayList<LiveStreamsDBModel>()
            for (item in tempMoviesList) {
                if (item != null) {
                    var isAlreadyInMyData = false
                    for (i in myData) {
                        if (i != null) {
                            if (i.streamId == item.streamId)
                                isAlreadyInMyData = true
                        }
                    }
                    if (!isAlreadyInMyData) {
                        myData.add(item)
                    }
                }
            }

            liveStreamInfo.moviesList.addAll(myData)
            // catID and stopKey come from the first entry, which is the most recent favourite when
            // timestamps exist.
            movieCategoriesAdapter?.addFavoritesInAdapter(
                favoriteMovieModelClass = liveStreamInfo,
                pos = rowIndex,
                from = "updateFromfirebase",
                catID = tempMoviesList[0].categoryId,
                stopKey = tempMoviesList[0].streamId
            )
        } else {
            // With no resolvable favourites, the row is removed rather than left stale.
            removeFavoriteRowAndNotifyAdapter()
        }
    } catch (ex: Exception) {
    }
}
