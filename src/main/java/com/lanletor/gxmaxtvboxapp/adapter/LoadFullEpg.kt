package com.lanletor.gxmaxtvboxapp.adapter

import kotlin.jvm.internal.Ref

/**
 * Algo: load full epg
 * Input: adapter, EPG list holder, EPG channel ID and EPG availability flag holder
 */
suspend fun loadFullEpg(
    adapter: MasterSearchAdapter,
    epgList: Ref.ObjectRef<Any?>,
    currentEpgChannelId: String,
    epgExisted: Ref.ObjectRef<Any?>
) {
        // On failure the list keeps its previous value, and only the flag becomes "false".
        try {
            epgList.element = adapter.liveStreamDBHandler?.getEPG(currentEpgChannelId)
            // The flags are strings, not booleans.
            epgExisted.element = "true"
        } catch (e: Exception) {
            epgExisted.element = "false"
        }
}
