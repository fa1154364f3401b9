/*
 * Appends the rows returned by traverseDataAndReturnList to the given list and returns whether
 * that list changed.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.model.MoviesModelClass

fun MoviesFragment.fetchMoreMoviesFromDB(tempMoviesList: ArrayList<MoviesModelClass>): Boolean {
    return tempMoviesList.addAll(traverseDataAndReturnList())
}
