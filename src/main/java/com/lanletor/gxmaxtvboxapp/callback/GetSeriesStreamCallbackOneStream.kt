/*
 * Holds OneStream's series list under the series key; when that key is absent, the list stays
 * empty.
 */
package com.lanletor.gxmaxtvboxapp.callback

import com.google.gson.annotations.SerializedName

// OneStream's series list.
class GetSeriesStreamCallbackOneStream {
    @SerializedName("series") var seriesStreamsList: ArrayList<GetSeriesStreamCallback> = ArrayList()
}
