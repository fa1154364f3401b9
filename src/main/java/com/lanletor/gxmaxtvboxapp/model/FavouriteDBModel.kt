package com.lanletor.gxmaxtvboxapp.model

// A favourite of a user: which stream of which category.
class FavouriteDBModel {
    var categoryID: String? = null
    var streamID: String? = null
    var name: String? = null
    var num: String? = null
    /**
     * Stays 0 until set.
     */
    var userID: Int = 0
}
