/*
 * Builds the live category list and picks the category to open first, working entirely through
 * LiveFragment fields. Database categories are appended to allLiveCategories. All (0), Favourites
 * (-1) and Recently watched (-6) are then put at indices 0 to 2, and Uncategorised (-2) is added
 * last when its count is positive. The result is copied into liveListDetailAvailableCategories,
 * which the index lookup and Common.setLiveCategoriesList use. The first non-adult category after
 * the fixed three becomes the opened one, otherwise All. EPG loading follows whether or not this
 * step fails.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlin.jvm.internal.Ref

/**
 * countAll is owned by the caller and holds the live stream count afterwards, or 0 when there is
 * no handler.
 */
fun LiveFragment.fetchLiveTvCategoriesFromDb(countAll: Ref.IntRef) {
    try {
        allLiveCategories.addAll(liveStreamDBHandlerFragment?.getAllliveCategories() ?: ArrayList())

        countAll.element = liveStreamDBHandlerFragment?.getStreamsCount("live") ?: 0

        val favouriteCategory = LiveStreamCategoryIdDBModel()
        val recentCategory = LiveStreamCategoryIdDBModel()
        val allCategory = LiveStreamCategoryIdDBModel()
        val uncatCategory = LiveStreamCategoryIdDBModel()

        allCategory.liveStreamCategoryID = "0"
        allCategory.liveStreamCategoryName = resources.getString(R.string.all)
        allCategory.liveStreamCounter = countAll.element

        favouriteCategory.liveStreamCategoryID = "-1"
        favouriteCategory.liveStreamCategoryName = resources.getString(R.string.favourites)

        countUncat =
            liveStreamDBHandlerFragment?.getUncatCount("-2", "live", currentAPPType, false) ?: 0

        // Only a positive uncategorised count adds the -2 entry, and because it is appended before
        // the fixed inserts, it ends up last.
        if (countUncat != 0) {
            if (countUncat > 0) {
                uncatCategory.liveStreamCategoryID = "-2"
                uncatCategory.liveStreamCategoryName = resources.getString(R.string.uncategories)
                uncatCategory.liveStreamCounter = countUncat

                allLiveCategories.add(allLiveCategories.size, uncatCategory)
            }
        }

        recentCategory.liveStreamCategoryID = "-6"
        recentCategory.liveStreamCategoryName = resources.getString(R.string.recently_watched)

        // Example: 5 database categories plus an uncategorised entry give a size of 9, ordered
        // All, Favourites, Recently watched, the five, then -2 at index 8.
        allLiveCategories.add(0, allCategory)
        allLiveCategories.add(1, favouriteCategory)
        allLiveCategories.add(2, recentCategory)

        liveListDetailAvailableCategories.addAll(allLiveCategories)

        // A size of at least 4 means something exists beyond the fixed three, though it may be
        // only the uncategorised entry.
        if (allLiveCategories.size >= 4) {
            val list = ArrayList<String>()

            // Pick the first real category that is not blocked as adult content
            for (index in 3..<allLiveCategories.size) {
                // These fields are overwritten on every pass, so a locked candidate stays selected
                // until a later one wins or the fallback below resets them.
                openedCatID = allLiveCategories[index].liveStreamCategoryID ?: ""
                catID = openedCatID
                catName = allLiveCategories[index].liveStreamCategoryName ?: ""

                // A candidate is locked when any adult entry has the same categoryID, and an empty
                // adult list takes the first candidate.
                if (!AppConst.adultCategoryIDList.isEmpty()) {
                    var hasAdult = "false"

                    for (i in AppConst.adultCategoryIDList.indices) {
                        val adultCat = AppConst.adultCategoryIDList[i]

                        if (adultCat?.categoryID == catID) {
                            hasAdult = "true"
                            break
                        }
                    }

                    if (hasAdult == "true") {
                        list.add("locked")
                        continue
                    }
                }

                list.add("unlocked")
                openedCatID = allLiveCategories[index].liveStreamCategoryID ?: ""
                catName = allLiveCategories[index].liveStreamCategoryName ?: ""
                catID = openedCatID
                firstplayedCatNumber = catID
                selectedCatID = catID
                choosedCatFromLeftList = catID
                break
            }

            // All categories locked: fall back to "All"
            if (!list.contains("unlocked")) {
                list.clear()
                openedCatID = "0"
                catID = openedCatID
                selectedCatID = catID
                choosedCatFromLeftList = catID
                firstplayedCatNumber = catID
            }

            list.clear()
        } else {
            // Only the fixed three entries exist, so All is opened.
            openedCatID = "0"
            catID = openedCatID
            selectedCatID = catID
            choosedCatFromLeftList = catID
            firstplayedCatNumber = catID
        }

        // The fixed entries map to known indices 0, 1 and 2, and catName is taken from resources
        // for these cases.
        when (openedCatID) {
            "-6" -> {
                catID = "-6"
                catName = resources.getString(R.string.recently_watched)
                currentCategoryIndex = 2
            }

            "0" -> {
                catID = "0"
                catName = resources.getString(R.string.all)
                currentCategoryIndex = 0
            }

            "-1" -> {
                catID = "-1"
                catName = resources.getString(R.string.favourites)
                currentCategoryIndex = 1
            }

            "-2", "" -> {
                // For M3U the uncategorised catID is the empty string instead of -2. The entry
                // sits last, so with size 9 the index becomes 8.
                catID = if (currentAPPType == AppConst.TYPE_M3U) "" else "-2"
                catName = resources.getString(R.string.uncategories)

                if (allLiveCategories.size > 0) {
                    currentCategoryIndex = allLiveCategories.size - 1
                }
            }

            else -> {
                // This is a linear search of the detail list, and if nothing matches,
                // currentCategoryIndex keeps its previous value.
                var i = 0

                while (true) {
                    if (i >= liveListDetailAvailableCategories.size) {
                        break
                    }

                    if ((liveListDetailAvailableCategories[i].liveStreamCategoryID
                            ?: "") == catID
                    ) {
                        currentCategoryIndex = i
                        break
                    }

                    i++
                }
            }
        }

        Common.setLiveCategoriesList(liveListDetailAvailableCategories)
    } catch (_: Exception) {
    }

    // Because it is outside the try, the EPG reload runs even when category loading threw partway
    // through.
    fetchLatestEpgFromDb()
}
