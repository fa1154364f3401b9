/*
 * Stores one-stream last-added movies; a null handler or result throws.
 */
package com.lanletor.gxmaxtvboxapp.activity

fun ImportDataActivity.loadLastAddedMoviesOneStreamApi() = liveStreamDBHandlerActivity?.getLastAddedMoviesOneStreamAPI()!!.let { lastAddedMoviesListOneStream = it }
