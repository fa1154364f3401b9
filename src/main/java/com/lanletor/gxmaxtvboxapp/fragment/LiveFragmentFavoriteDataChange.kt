/*
 * Rebuilds the favourite live channels from a database snapshot whose children map channel IDs to
 * either a Long or some other value. It orders the IDs and loads the matching channel rows on the
 * IO dispatcher through addFavoritesToTempList. It then refills AppConst.liveFavouritesList and
 * pushes the rows into the category and channel adapters. If nothing loads, the favourites row is
 * removed instead.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.view.View
import com.google.firebase.database.DataSnapshot
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LiveFragment.updateFavoriteChannels(rootSnapshot: DataSnapshot) {
    val list: ArrayList<LiveStreamsDBModel> = ArrayList()
    val favoriteChannelsIDs: ArrayList<String?> = ArrayList()

    val favoriteChannels: HashMap<String?, Long> = HashMap()

    // Children with a Long value go into a map, which keeps one entry per key. All other children
    // are listed in snapshot order, with repeated keys skipped.
    for (snapshot: DataSnapshot in rootSnapshot.children) {

        if (snapshot.value != null && snapshot.value is Long) {
            favoriteChannels[snapshot.key] = snapshot.value as Long
        } else {

            if (!favoriteChannelsIDs.contains(snapshot.key)) {
                favoriteChannelsIDs.add(snapshot.key)
            }

        }

    }

    // The Long-valued IDs are appended in ascending order of value, then the whole list is
    // reversed. For example, a=5, b (not a Long) and c=9 give [b,a,c], which becomes [c,a,b]. The
    // reverse only happens when at least one value is a Long.
    if (favoriteChannels.isNotEmpty()) {
        val sortedFavoriteChannels = favoriteChannels.toList().sortedBy {
            it.second
        }.toMap()

        for (entry in sortedFavoriteChannels) {
            favoriteChannelsIDs.add(entry.key)
        }

        favoriteChannelsIDs.reverse()
    }

    // The shared list is cleared before loading, so an empty result leaves it empty.
    AppConst.liveFavouritesList.clear()

    withContext(Dispatchers.IO) {
        // Null keys are dropped here before the rows are looked up.
        addFavoritesToTempList(ArrayList(favoriteChannelsIDs.filterNotNull()), list)
    }

    if (list.isNotEmpty()) {

        AppConst.liveFavouritesList.addAll(list)

        if (leftSideCategoriesAdapter != null) {
            leftSideCategoriesAdapter?.addFavoritesInAdapter(list)
            var isFavCategorySelected = false
            // "-1" is the category ID compared against for favourites.
            if (selectedCategoryID == "-1") {
                isFavCategorySelected = true
            }

            try {
                if (isFavCategorySelected) {
                    if (binding?.rvChannels == null || binding?.rvChannels?.visibility != View.VISIBLE) {
                        hideNoChannelFound()
                    }

                    if (liveChannelsAdapter != null) {
                        if (liveChannelsAdapter?.itemCount != null) {
                            liveChannelsAdapter?.updateList(list)
                        }
                    }
                } else {
                    if (liveChannelsAdapter != null) {
                        liveChannelsAdapter?.notifyDataSetChanged()
                    }

                }
            } catch (_: Exception) {

            }
        }

        updateFavoriteStatusInTopRightCorner(list)
    } else {
        removeFavoriteRowAndNotifyAdapter()
    }
}
