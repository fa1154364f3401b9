package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.model.SeriesModelClass

// Appends the series rows read from the database to the given list.
internal suspend fun SeriesFragment.fetchMoreSeriesFromDbTask(
    tempSeriesList: ArrayList<SeriesModelClass>,
): Boolean = tempSeriesList.addAll(traverseDataAndReturnList())
