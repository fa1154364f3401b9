/*
 * Builds the Live TV screen around two lists: categories, shown by
 * PlayerLiveAllDataLeftSideCategoriesAdapter, and channels, filled by loadChannels through
 * LiveTVChannelsAdapter. onCreateView marks adult categories and runs fetchLiveTvCategoriesFromDb
 * on the IO dispatcher, then shows the channels for catID. loadChannels is the entry point for
 * showing any category, and its queries also run off the main thread. In Firebase mode, two value
 * listeners feed snapshots into update functions on lifecycleScope, and onDestroyView removes
 * them.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.activity.TVGuideActivity
import com.lanletor.gxmaxtvboxapp.adapter.LiveTVChannelsAdapter
import com.lanletor.gxmaxtvboxapp.adapter.PlayerLiveAllDataLeftSideCategoriesAdapter
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.FragmentLiveBinding
import com.lanletor.gxmaxtvboxapp.model.AdultBlockContentModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.pojo.XMLTVProgrammePojo
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// The Live TV tab: the category sidebar (All, Favourites, Recently watched, the categories,
// Uncategorised, with counts; a locked one asks the PIN first), the chosen category's channels with
// the programme on now and their favourite hearts, and the way to the TV guide. In Firebase storage
// mode the favourites and recents follow the Realtime Database.
class LiveFragment : Fragment() {
    var binding: FragmentLiveBinding? = null
    var contextt: Context? = null
    var liveStreamDBHandlerFragment: LiveStreamDBHandler? = null
    var loginPreferencesSharedPref: SharedPreferences? = null
    var leftSideCategoriesAdapter: PlayerLiveAllDataLeftSideCategoriesAdapter? = null
    var liveChannelsAdapter: LiveTVChannelsAdapter? = null
    var allLiveCategories = ArrayList<LiveStreamCategoryIdDBModel>()
    var liveListDetailAvailableCategories = ArrayList<LiveStreamCategoryIdDBModel>()
    /**
     * Holds a copy of the channels last loaded, kept separate from the list held by the channels
     * adapter.
     */
    var liveListDetailAvailableChannelsPlayer = ArrayList<LiveStreamsDBModel>()
    var countUncat = 0
    var currentAPPType = ""
    var openedCatID = ""
    var catID = ""
    var catName = ""
    var firstplayedCatNumber = ""
    var choosedCatFromLeftList = ""
    var currentCategoryIndex = 0
    var selectedPositionOfLeftSideChannel = 0
    var openedVlcID = 0

    // The chosen category, under both of the names the tab's steps use.
    var selectedCategoryID = ""
    /**
     * selectedCatID has no storage of its own, so reads and writes go straight to
     * selectedCategoryID.
     */
    var selectedCatID: String
        get() = selectedCategoryID
        set(value) {
            selectedCategoryID = value
        }

    private var firebaseRoot: DatabaseReference? = null
    /**
     * The listeners are kept as fields because removeEventListener in onDestroyView needs the very
     * instances that were added.
     */
    private val favouritesListener = listener { updateFavoriteChannels(it) }
    private val recentsListener = listener { updateRecentChannels(it) }

    /**
     * Wraps an update function as a Firebase listener: each data change launches the update on
     * lifecycleScope with the snapshot, and a cancelled read is ignored.
     */
    private fun listener(update: suspend LiveFragment.(DataSnapshot) -> Unit) = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            lifecycleScope.launch { update(snapshot) }
        }

        override fun onCancelled(error: DatabaseError) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentLiveBinding.inflate(inflater, container, false)
        contextt = requireContext()
        liveStreamDBHandlerFragment = LiveStreamDBHandler(contextt)
        loginPreferencesSharedPref = contextt!!.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        currentAPPType = Common.getCurrentAPPType(contextt!!) ?: AppConst.TYPE_API
        binding!!.btnTvGuide.setOnClickListener { startActivity(Intent(contextt, TVGuideActivity::class.java)) }
        binding!!.etFilterCategories.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(text: android.text.Editable?) {
                // Each edit runs the categories adapter's filter with the whole text, and an edit
                // made before the adapter exists is dropped.
                leftSideCategoriesAdapter?.filter?.filter(text.toString())
            }
        })
        lifecycleScope.launch {
            // The adult list is rebuilt each time the view is created. Names such as "XXX Movies"
            // or "Adult" match, while "Kids 18" does not, because the pattern needs the plus sign.
            withContext(Dispatchers.IO) {
                // Adult categories are locked behind the parental PIN.
                AppConst.adultCategoryIDList = ArrayList(liveStreamDBHandlerFragment!!.getAllliveCategories()
                    .filter { it.liveStreamCategoryName?.contains(Regex("adult|xxx|18\\+", RegexOption.IGNORE_CASE)) == true }
                    .map { AdultBlockContentModel(it.liveStreamCategoryID) })
                fetchLiveTvCategoriesFromDb(Ref.IntRef())
            }
            // The adapter is created back on the main thread once the IO block finishes, and catID
            // is also the first category whose channels loadChannels shows.
            leftSideCategoriesAdapter = PlayerLiveAllDataLeftSideCategoriesAdapter(
                contextt, catID, "categories", null, liveStreamDBHandlerFragment, lifecycleScope)
            binding?.rvCategories?.adapter = leftSideCategoriesAdapter
            loadChannels(catID)
            // firebaseRoot is set only in Firebase mode. Otherwise favourites() stays null and the
            // channels adapter gets no database reference.
            if (Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
                firebaseRoot = FirebaseDatabase.getInstance().reference
                    .child(Common.getFirebaseRootNodeAddress(contextt, AppConst.useMD5forFirebaseEncryption))
                favourites()?.addValueEventListener(favouritesListener)
                firebaseRoot?.child(AppConst.PARENT_PATH_RECENT)?.child(AppConst.CHILD_PATH_LIVE)?.addValueEventListener(recentsListener)
            }
        }
        return binding!!.root
    }

    /**
     * Returns null until firebaseRoot is set, so callers see null outside Firebase mode.
     */
    private fun favourites() = firebaseRoot?.child(AppConst.PARENT_PATH_FAV)?.child(AppConst.CHILD_PATH_LIVE)

    override fun onDestroyView() {
        favourites()?.removeEventListener(favouritesListener)
        firebaseRoot?.child(AppConst.PARENT_PATH_RECENT)?.child(AppConst.CHILD_PATH_LIVE)?.removeEventListener(recentsListener)
        super.onDestroyView()
    }

    // The programme on now for a channel, by channel id.
    fun showEPGAsync(epgChannelId: String): HashMap<String, XMLTVProgrammePojo> =
        HashMap(AppConst.EPGList.filterKeys { it == epgChannelId })

    // The channels of a sidebar category: "0" all, "-1" favourites, "-6" recently watched, "-2" uncategorised.
    fun loadChannels(categoryID: String) {
        // The id is set before the query, so callbacks made during the load already see the new
        // category.
        selectedCategoryID = categoryID
        lifecycleScope.launch {
            val channels = withContext(Dispatchers.IO) {
                val db = liveStreamDBHandlerFragment!!
                val firebase = Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE
                // "0" reads category "-5" ordered by num through Common.parseIntZero, and "-2"
                // reads category "-3". Outside Firebase mode, favourites come from the database by
                // user id, each stream id is turned into a channel, and ids with no channel are
                // dropped by mapNotNull.
                when (categoryID) {
                    "0" -> db.getAllLiveStreasWithCategoryId("-5", "live", false).sortedBy { Common.parseIntZero(it.num) }
                    "-1" -> if (firebase) AppConst.liveFavouritesList else
                        db.getAllFavourites("live", Common.getUserID(contextt!!)).mapNotNull { db.getSingleLiveMovieInfoFromDB(it.streamID, "live") }
                    "-6" -> AppConst.liveRecentList
                    "-2" -> db.getAllLiveStreasWithCategoryId("-3", "live", false)
                    else -> db.getAllLiveStreasWithCategoryId(categoryID, "live", false)
                }
            }
            liveListDetailAvailableChannelsPlayer = ArrayList(channels)
            // The adapter is made only once, and later loads pass a new list to updateList instead
            // of replacing it.
            if (liveChannelsAdapter == null) {
                liveChannelsAdapter = LiveTVChannelsAdapter(contextt, ArrayList(channels), liveStreamDBHandlerFragment, lifecycleScope, favourites()) {
                    // When the adapter calls back, row 1 of the sidebar is redrawn, and the
                    // favourites list is reloaded if it is the one open.
                    leftSideCategoriesAdapter?.notifyItemChanged(1)
                    if (selectedCategoryID == "-1") loadChannels("-1")
                }
                binding?.rvChannels?.adapter = liveChannelsAdapter
            } else {
                liveChannelsAdapter?.updateList(ArrayList(channels))
            }
            if (channels.isEmpty()) binding?.tvNoChannel?.visibility = View.VISIBLE else hideNoChannelFound()
        }
    }

    fun hideNoChannelFound() {
        binding?.tvNoChannel?.visibility = View.GONE
    }

    fun showNoCategoryFound(show: Boolean) {
        binding?.tvNoCategory?.visibility = if (show) View.VISIBLE else View.GONE
    }

    // The favourites marker of the open channel list: the hearts of its rows.
    fun updateFavoriteStatusInTopRightCorner(list: ArrayList<LiveStreamsDBModel>) {
        liveChannelsAdapter?.notifyDataSetChanged()
    }

    fun removeFavoriteRowAndNotifyAdapter() {
        AppConst.liveFavouritesList.clear()
        leftSideCategoriesAdapter?.allFavoritesRemoved()
        // With favourites open, the channel list empties; in any other category, the rows are
        // redrawn so their hearts update.
        if (selectedCategoryID == "-1") liveChannelsAdapter?.updateList(ArrayList()) else liveChannelsAdapter?.notifyDataSetChanged()
    }

    fun removeRecentRowAndNotifyAdapter() {
        AppConst.liveRecentList.clear()
        leftSideCategoriesAdapter?.allRecentChannelsRemoved()
        // Only an open recently watched list is emptied, and other categories are left as they
        // are.
        if (selectedCategoryID == "-6") liveChannelsAdapter?.updateList(ArrayList())
    }
}
