/*
 * Rebuilds movieCategoryList from the database's top-level movie categories. It appends a
 * synthetic "-3" uncategorised category when the database reports uncategorised movies and none is
 * already present. It then updates totalCount, appends the traversed rows to the caller's list
 * and, in local storage mode only, loads favourites. Any exception stops the sequence silently, so
 * later steps may not run.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.model.MoviesModelClass
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

fun MoviesFragment.loadMainContent(tempMoviesList: ArrayList<MoviesModelClass>) {


    try {
        movieCategoryList.clear()
        movieCategoryList.addAll(liveStreamDBHandlerFragment?.allMovieCategoriesHavingParentIdZero!!)
        // uncategorised category
        if(!isUncatCategoryAlreadyExists()){

        val uncatCount = liveStreamDBHandlerFragment?.getUncatCount(
                "-3",
                "movie",
                Common.getCurrentAPPType(requireContext()),
                false
            ) ?: 0
        // A zero count, or a missing handler (which yields 0 through the elvis), adds no
        // uncategorised entry.
        if (uncatCount > 0){
            val uncatCatModel = LiveStreamCategoryIdDBModel()
            uncatCatModel.liveStreamCategoryID = "-3"
            uncatCatModel.liveStreamCategoryName = resources.getString(R.string.uncategories)
            uncatCatModel.liveStreamCounter = uncatCount
            // The entry is appended last, so its position equals its index; for example, 12
            // categories give position 12.
            uncatCatModel.currentIndexPosition = movieCategoryList.size
            movieCategoryList.add(uncatCatModel)
        }
        }



        if (movieCategoryList.isNotEmpty()) {
            // An empty list leaves totalCount at its previous value.
            totalCount = this.movieCategoryList.size
        }

        tempMoviesList.addAll(traverseDataAndReturnList())

        if(Common.getAppStoragePreferenceMode(this.contextt) == AppConst.APP_STORAGE_PREF_MODE_LOCAL){
            this.getFavouritesFromDB()//these favorites are stored locally only
        }
    } catch (ex: Exception) {

    }

}
