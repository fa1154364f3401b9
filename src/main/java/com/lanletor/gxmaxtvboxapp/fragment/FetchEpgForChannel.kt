/*
 * Fills the caller's shared map reference with the EPG programme map for one channel, or an empty
 * map if loading throws.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.pojo.XMLTVProgrammePojo
import kotlin.jvm.internal.Ref

fun LiveFragment.fetchEpgForChannel(
    map: Ref.ObjectRef<HashMap<String, XMLTVProgrammePojo>>,
    currentEpgChannelID: String
) {
    map.element = try {
        showEPGAsync(currentEpgChannelID)
    } catch (e: Exception) {
        HashMap()
    }
}
