/*
 * Stores the handler's last-added series; a null handler or result throws.
 */
package com.lanletor.gxmaxtvboxapp.activity

fun ImportDataActivity.loadLastAddedSeries() = liveStreamDBHandlerActivity?.getLastAddedSeries()!!.let { lastAddedSeriesListXtreamCodes = it}
