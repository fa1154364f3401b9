package com.lanletor.gxmaxtvboxapp.model

// One row of the Movies tab: a category and its movies.
class MoviesModelClass {
    var currentIndexPosition: Int? = null
    var liveStreamCategoryID: String? = null
    var liveStreamCategoryName: String? = null
    var liveStreamCounter: Int? = null
    /**
     * Non-null: it starts empty, and Kotlin rejects an attempt to assign null.
     */
    var moviesList: ArrayList<LiveStreamsDBModel> = ArrayList()
}
