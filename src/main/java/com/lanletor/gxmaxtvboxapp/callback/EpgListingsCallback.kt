package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// A channel's programmes; titles and descriptions arrive base64-encoded, as Xtream Codes sends them.
class EpgListingsCallback {
    /**
     * Empty, not null, when the key is missing.
     */
    @SerializedName("epg_listings") var listings: List<Listing> = ArrayList()

    class Listing {
        @SerializedName("channel_id") var channelId: String? = null
        @SerializedName("title") var title: String? = null
        @SerializedName("description") var description: String? = null
        // Both stay 0 when the server leaves them out.
        @SerializedName("start_timestamp") var startTimestamp: Long = 0
        @SerializedName("stop_timestamp") var stopTimestamp: Long = 0
    }
}
