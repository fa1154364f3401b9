/*
 * Stores the handler's last-added movies; a null handler or result throws.
 */
package com.lanletor.gxmaxtvboxapp.activity

fun ImportDataActivity.loadLastAddedMovies() = liveStreamDBHandlerActivity?.getLastAddedMovies()!!.let { lastAddedMoviesListXtreamCodes = it}
