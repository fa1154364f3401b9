/*
 * After a master search, refreshes the favourites by reloading them from the database.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.annotation.SuppressLint

@SuppressLint("NotifyDataSetChanged")
fun MoviesFragment.updateMovieAdapterFromMasterSearch() {
    this.getFavouritesFromDB()

}
