/*
 * Rebuilds the recently watched live channels from a database snapshot, ordering IDs the same way
 * as the favourites update. Each ID is looked up in the fragment's stream database on the IO
 * dispatcher. The results fill AppConst.liveRecentList and the left category adapter. When the
 * recent category is open, each row is copied and annotated with its current EPG programme name
 * and progress. The same rows are handed to the channel adapter and
 * liveListDetailAvailableChannelsPlayer, and the matching row's index is recorded as the currently
 * playing channel.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.google.firebase.database.DataSnapshot
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.pojo.XMLTVProgrammePojo
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.LocalDateTime

suspend fun LiveFragment.updateRecentChannels(rootSnapshot: DataSnapshot) {
    val list: ArrayList<LiveStreamsDBModel> = ArrayList()
    val recentChannelsIDs: ArrayList<String?> = ArrayList()

    val recentChannels: HashMap<String?, Long> = HashMap()

    for (snapshot: DataSnapshot in rootSnapshot.children) {

        // Only Long values are sorted. Any other value keeps its key in snapshot order, ahead of
        // the sorted keys before the reverse.
        if (snapshot.value != null && snapshot.value is Long) {
            recentChannels[snapshot.key] = snapshot.value as Long
        } else {

            if (!recentChannelsIDs.contains(snapshot.key)) {
                recentChannelsIDs.add(snapshot.key)
            }

        }

    }

    // Ascending sort followed by reverse puts the largest Long first. For x=100, y=300 and z (not
    // a Long), the list goes [z,x,y] and then [y,x,z].
    if (recentChannels.isNotEmpty()) {
        val sortedRecentChannels = recentChannels.toList().sortedBy {
            it.second
        }.toMap()

        for (entry in sortedRecentChannels) {
            recentChannelsIDs.add(entry.key)
        }

        recentChannelsIDs.reverse()
    }

    // Cleared before the lookup so that stale rows never survive a rebuild.
    AppConst.liveRecentList.clear()

    withContext(Dispatchers.IO) {
        if (recentChannelsIDs.isNotEmpty()) {
            for (channelID in recentChannelsIDs) {
                // IDs, including any null key, go to the lookup unchanged. A missing row becomes
                // an empty LiveStreamsDBModel, so each ID yields exactly one entry. The list is
                // therefore empty only when there are no IDs.
                var movie: LiveStreamsDBModel? =
                    liveStreamDBHandlerFragment?.getSingleLiveMovieInfoFromDB(channelID, "live")

                if (movie == null) {
                    movie = LiveStreamsDBModel()
                }

                list.add(movie)

            }

        }
    }

    if (list.isNotEmpty()) {

        AppConst.liveRecentList.addAll(list)

        if (leftSideCategoriesAdapter != null) {
            if (leftSideCategoriesAdapter?.itemCount != null) {
                // The adapter is only updated once it already holds at least one category.
                if ((leftSideCategoriesAdapter?.itemCount ?: 0) > 0) {
                    leftSideCategoriesAdapter?.addRecentInAdapter(list)
                    var isRecentCategorySelected = false
                    // "-6" is the category ID compared against for recent channels.
                    if (selectedCategoryID == "-6") {
                        isRecentCategorySelected = true
                    }

                    if (isRecentCategorySelected) {
                        try {
                            if (liveChannelsAdapter != null) {

                                // The loaded rows are copied out and list is cleared, so that list
                                // can be refilled with the annotated copies below.
                                val availableChannels: ArrayList<LiveStreamsDBModel> = ArrayList()

                                availableChannels.addAll(list)

                                list.clear()

                                val dateFormat: SimpleDateFormat
                                var currentDateandTime: String
                                val now: LocalDateTime = LocalDateTime.now()
                                val nowDate = now.toDateTime().millis
                                // The current time, shifted by the configured offset, is formatted
                                // in the configured time zone. With an offset of 3600000 ms,
                                // 12:00:00 formats with 130000 as its time part.
                                dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                                dateFormat.timeZone =
                                    TimeZone.getTimeZone(Common.getTimeZoneName(requireContext()))
                                currentDateandTime =
                                    dateFormat.format(nowDate + Common.getTimeShiftMilliSeconds(contextt))

                                val displayEpg: Boolean = Common.getShowEPGInChannelsList(requireContext())
                                val programmesToDisplay: ArrayList<XMLTVProgrammePojo>? =
                                    if (displayEpg) {
                                        // The programme list is fetched once for this timestamp
                                        // and then scanned for every channel.
                                        liveStreamDBHandlerFragment?.getEPGTesting(
                                            null,
                                            currentDateandTime
                                        )
                                    } else {
                                        null
                                    }

                                // With no preference stored, the ID stays empty and no row matches.
                                var currentLiveStreamId = ""
                                if (loginPreferencesSharedPref != null) {
                                    currentLiveStreamId =
                                        loginPreferencesSharedPref?.getString(
                                            AppConst.LOGIN_PREF_CURRENTLY_PLAYING_VIDEO,
                                            ""
                                        ) ?: ""
                                }
                                // Rows are rebuilt in the same order as availableChannels, so i is
                                // also the row's position in the adapter list.
                                for (i in 0 until availableChannels.size) {
                                    if (availableChannels[i] != null) {
                                        if (availableChannels[i].streamId == currentLiveStreamId) {
                                            // An exact match on streamId marks the playing
                                            // channel. If several rows match, the last matching
                                            // index is kept.
                                            this.selectedPositionOfLeftSideChannel =
                                                i
                                            openedVlcID =
                                                selectedPositionOfLeftSideChannel
                                        }
                                        // A fresh model receives the listed fields, so EPG values
                                        // are set on the copy rather than on the loaded row. Any
                                        // field not listed keeps its default.
                                        val live = LiveStreamsDBModel()
                                        live.num = availableChannels[i].num
                                        live.name = availableChannels[i].name
                                        live.streamType = availableChannels[i].streamType
                                        live.streamId = availableChannels[i].streamId
                                        live.streamIcon = availableChannels[i].streamIcon
                                        live.epgChannelId = availableChannels[i].epgChannelId
                                        live.added = availableChannels[i].added
                                        live.categoryId = availableChannels[i].categoryId
                                        live.customSid = availableChannels[i].customSid
                                        live.tvArchive = availableChannels[i].tvArchive
                                        live.directSource = availableChannels[i].directSource
                                        live.tvArchiveDuration = availableChannels[i].tvArchiveDuration
                                        live.typeName = availableChannels[i].typeName
                                        live.categoryName = availableChannels[i].categoryName
                                        live.seriesNo = availableChannels[i].seriesNo
                                        live.live = availableChannels[i].live
                                        live.m3u8Link = availableChannels[i].m3u8Link
                                        live.tsLink = availableChannels[i].tsLink
                                        live.isAdult = availableChannels[i].isAdult
                                        live.contaiinerExtension =
                                            availableChannels[i].contaiinerExtension
                                        live.url = availableChannels[i].url
                                        // Without EPG display or programmes, the copy is added
                                        // with its EPG fields left at their defaults.
                                        if (displayEpg && programmesToDisplay != null && programmesToDisplay.isNotEmpty()) {
                                            for (j in 0 until programmesToDisplay.size) {
                                                // This is a case-sensitive substring test of the
                                                // programme's channel against epgChannelId. The
                                                // break keeps only the first matching programme.
                                                if (availableChannels[i].epgChannelId.contains(
                                                        programmesToDisplay[j].channel,
                                                        false
                                                    )
                                                ) {
                                                    var progPercentage = Common.getPercentageLeft(
                                                        Common.epgTimeConverter(
                                                            programmesToDisplay[j].start,
                                                            contextt
                                                        ),
                                                        Common.epgTimeConverter(
                                                            programmesToDisplay[j].stop,
                                                            contextt
                                                        ), contextt
                                                    )

                                                    // The value from getPercentageLeft is flipped, so 30
                                                    // becomes 70. Zero stays 0.
                                                    if (progPercentage != 0) {
                                                        progPercentage = 100 - progPercentage
                                                    }

                                                    live.epgPercentage = progPercentage
                                                    live.programName = programmesToDisplay[j].title
                                                    break
                                                }
                                            }
                                        }
                                        list.add(live)
                                    }
                                }
                                // The shared recent list is replaced with the annotated copies, so
                                // it matches what the channel adapter shows.
                                AppConst.liveRecentList.clear()
                                AppConst.liveRecentList.addAll(list)
                                liveChannelsAdapter?.updateList(list)
                            }
                        } catch (_: Exception) {

                        }

                        // The player's channel list receives the same rows as the adapter. If the
                        // block above threw after list.clear(), it gets only the rows added before
                        // the exception.
                        try {
                            liveListDetailAvailableChannelsPlayer.clear()
                            liveListDetailAvailableChannelsPlayer.addAll(list)
                        } catch (_: Exception) {

                        }
                    }
                }
            }
        }
    } else {
        // With no IDs in the snapshot, the recent row is removed from the categories.
        removeRecentRowAndNotifyAdapter()
    }
}
