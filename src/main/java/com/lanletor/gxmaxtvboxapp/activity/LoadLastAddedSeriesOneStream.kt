/*
 * Stores one-stream last-added series; a null handler or result throws.
 */
package com.lanletor.gxmaxtvboxapp.activity

fun ImportDataActivity.loadLastAddedSeriesOneStream() = liveStreamDBHandlerActivity?.getLastAddedSeriesOneStream()!!.let { lastAddedSeriesListOneStream = it }
