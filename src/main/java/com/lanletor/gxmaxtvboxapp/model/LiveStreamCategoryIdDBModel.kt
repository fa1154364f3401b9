package com.lanletor.gxmaxtvboxapp.model

// A category of LiveStreamDBHandler with its number of streams.
class LiveStreamCategoryIdDBModel {
    var liveStreamCategoryID: String? = null
    var liveStreamCategoryName: String? = null
    /**
     * Null when no count is known. currentIndexPosition instead defaults to 0.
     */
    var liveStreamCounter: Int? = null
    var currentIndexPosition: Int = 0
}
