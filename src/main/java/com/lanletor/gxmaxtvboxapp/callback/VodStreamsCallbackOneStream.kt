package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// OneStream's stream list (live channels or movies).
class VodStreamsCallbackOneStream {
    /**
     * Empty, not null, when "streams" is absent.
     */
    @SerializedName("streams") var vodStreamsList: ArrayList<VodStreamsCallback> = ArrayList()
}
