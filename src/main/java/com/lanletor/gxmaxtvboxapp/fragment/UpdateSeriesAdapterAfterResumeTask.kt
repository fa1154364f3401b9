package com.lanletor.gxmaxtvboxapp.fragment

// Re-reads favorites from the DB so the favorites row stays in sync.
internal suspend fun SeriesFragment.updateSeriesAdapterAfterResumeTask() {
    // Called after resume so that changes to favorites made elsewhere show up in the row.
    getFavouritesFromDB()
}
