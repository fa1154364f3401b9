package com.lanletor.gxmaxtvboxapp.model

// One programme of a channel's TV guide; times in milliseconds.
class EpgProgrammeModel(
    var channelId: String? = null,
    var start: Long = 0L,
    var stop: Long = 0L,
    var title: String? = null,
    var description: String? = null
)
