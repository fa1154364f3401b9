/*
 * Fetches one channel's EPG into a caller-owned reference and flags success as a string.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlin.jvm.internal.Ref

fun loadEpg(
    epgList: Ref.ObjectRef<Any?>,
    currentEpgChannelID: String,
    isEPGAvailable: Ref.ObjectRef<String?>
) {
    try {
        // A null handler stores null here yet still marks EPG as available.
        epgList.element = Common.liveStreamDBHandler?.getEPG(currentEpgChannelID)
        isEPGAvailable.element = "true"
    } catch (e: Exception) {
        isEPGAvailable.element = "false"
    }
}
