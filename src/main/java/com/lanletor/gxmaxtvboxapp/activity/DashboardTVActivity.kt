package com.lanletor.gxmaxtvboxapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.Fragment
import com.google.gson.JsonObject
import com.lanletor.gxmaxtvboxapp.callback.GetAnnouncementsSBPPanelCallback
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitPost
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.lanletor.gxmaxtvboxapp.callback.AddDeviceFirebaseCallback
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.ActivityDashboardTvBinding
import com.lanletor.gxmaxtvboxapp.fragment.HomeFragment
import com.lanletor.gxmaxtvboxapp.fragment.LiveFragment
import com.lanletor.gxmaxtvboxapp.fragment.MoviesFragment
import com.lanletor.gxmaxtvboxapp.fragment.SeriesFragment
import com.lanletor.gxmaxtvboxapp.interfaces.FirebaseInterface
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.presenter.FirebasePresenter
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.viewmodel.CustomViewModelClass
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

// The dashboard: the header with its tabs (Home, Live TV, Movies, Series) over the pager that
// holds them. Key presses go to the current tab; the tabs' and adapters' refresh hooks pass on to
// the tab they name.
class DashboardTVActivity : BaseActivity(), FirebaseInterface {
    var binding: ActivityDashboardTvBinding? = null
    lateinit var viewModel: CustomViewModelClass
    lateinit var myAdapter: TabsAdapter
    var context: Context? = null
    var liveStreamDBHandlerActivity: LiveStreamDBHandler? = null
    var isLoadingMoviesContent = true
    var isLoadingSeriesContent = true

    // The Live TV tab's sidebar: the open category and the focused row.
    var selectedLiveCategoryID: String? = null
    var currentlyFocusedCategoryIndex = 0
    var isHomeFragmentEmpty = false
    var recentMoviesInfoModelList = ArrayList<RecentMoviesInfoModel>()

    /**
     * The four fragments are made once and handed back by createFragment, so getItem reaches the
     * same instances the pager shows. Positions 0 to 3 are Home, Live, Movies and Series, the
     * indexes moviesFragment() and the others cast from.
     */
    inner class TabsAdapter : FragmentStateAdapter(this) {
        private val tabs = listOf<Fragment>(HomeFragment(), LiveFragment(), MoviesFragment(), SeriesFragment())
        fun getItem(position: Int): Fragment = tabs[position]
        override fun getItemCount() = tabs.size
        override fun createFragment(position: Int) = tabs[position]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDashboardTvBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        context = this
        liveStreamDBHandlerActivity = LiveStreamDBHandler(this)
        viewModel = ViewModelProvider(this).get(CustomViewModelClass::class.java)
        fetchLastAddedMoviesSeriesFromDB(ArrayList(), ArrayList())

        myAdapter = TabsAdapter()
        binding!!.viewPager2.adapter = myAdapter
        // Swipes are off, so the page changes only through openTab and onKeyDown.
        binding!!.viewPager2.isUserInputEnabled = false
        // With the limit at four, every page stays attached, so the refresh hooks also reach tabs
        // that are off screen.
        binding!!.viewPager2.offscreenPageLimit = myAdapter.itemCount
        // The pager's own list would take the focus before its pages; the D-pad goes into the open tab instead.
        (binding!!.viewPager2.getChildAt(0) as android.view.ViewGroup).descendantFocusability = android.view.ViewGroup.FOCUS_AFTER_DESCENDANTS
        val tabs = listOf(binding!!.tabHome, binding!!.tabLive, binding!!.tabMovies, binding!!.tabSeries)
        tabs.forEachIndexed { index, tab -> tab.setOnClickListener { openTab(index) } }
        // A tab opens when the D-pad moves onto it along the header; focus that lands on a tab
        // from a tab's content (when the content blocks its own focus) leaves the pager as it is.
        binding!!.root.viewTreeObserver.addOnGlobalFocusChangeListener { old, new ->
            if (new in tabs && old?.parent == binding!!.containerHeader) openTab(tabs.indexOf(new))
        }
        binding!!.cvSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        binding!!.cvProfile.setOnClickListener { startActivity(Intent(this, MyAccountActivity::class.java)) }
        binding!!.cvAnnouncement.setOnClickListener { showAnnouncements() }
        binding!!.rvSearchResults.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(this)
        binding!!.etSearch.addTextChangedListener(object : android.text.TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Each edit rebuilds the results. The text is trimmed, so whitespace alone hides the
            // list.
            override fun afterTextChanged(text: android.text.Editable?) = search(text.toString().trim())
        })
        binding!!.tabHome.requestFocus()
        registerDevice()
        fetchAnnouncements()
    }

    // The search: matching movies, series and live channels from SQLite, over the open tab.
    private fun search(text: String) {
        binding!!.rvSearchResults.visibility = if (text.isEmpty()) View.GONE else View.VISIBLE
        if (text.isEmpty()) return
        binding!!.rvSearchResults.adapter = com.lanletor.gxmaxtvboxapp.adapter.MasterSearchAdapter(
            this, liveStreamDBHandlerActivity?.searchByName(text), Common.liveStreamDBHandler, lifecycleScope)
    }

    // Registers this device at the SBP panel once; the panel's answer stores its token.
    private fun registerDevice() {
        val settings = getSharedPreferences(AppConst.SETTINGS_SHARED_PREFERENCE, MODE_PRIVATE)
        // A missing or empty token counts as not yet registered, so this runs on each start until
        // one is saved.
        if (!settings.getString(AppConst.PREF_FIREBASE_TOKEN, "").isNullOrEmpty()) return
        // A stored device UUID is reused; a new random one is made and saved only when none
        // exists.
        val deviceId = Common.getDeviceUUID(this).takeUnless { it.isNullOrEmpty() } ?: UUID.randomUUID().toString()
        Common.setDeviceUUID(deviceId, this)
        Common.GetRandomNumber()
        // The month comes from the device clock as year and month, and the same string is sent and
        // hashed.
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        // The check is the MD5 of user name, salt, random number and month joined by "*". The
        // panel can rebuild it only from the same values, so each part must match what is sent.
        val sc = Common.md5(AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.SBP_PANEL_SALT + "*" + Common.getRandomNumber() + "*" + month)
        FirebasePresenter(this, this as FirebaseInterface).addDeviceFirebase(
            AppConst.SBP_PANEL_API_USERNAME, AppConst.SBP_PANEL_API_PASSWORD, month, sc, deviceId, Common.getDeviceName())
    }

    // Set when the dashboard stops (another screen opens over it), so that its next resume brings the tabs up to date.
    private var stopped = false

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    override fun onResume() {
        super.onResume()
        showAnnouncementDot()
        // The first resume after onCreate finds stopped false, so the tabs are not refreshed on
        // start.
        if (stopped) updateTabsAfterResume()
        // Cleared after the check, so a resume after only a pause (a dialog over the dashboard)
        // refreshes nothing.
        stopped = false
    }

    // Favourites changed on another screen (view all), in the search or in the top picks reach the
    // Movies and Series tabs: in Firebase mode through the listeners that the tabs' onStop dropped,
    // else from SQLite, with the open row's category and the stream IDs changed meanwhile.
    private fun updateTabsAfterResume() {
        val movies = moviesFragment()
        val series = seriesFragment()
        if (Common.getAppStoragePreferenceMode(this) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            // The listeners are restarted only for tabs that had created them.
            if (movies.movieFavoriteValueEventListener != null) movies.startMovieFavoriteFirebaseListener()
            if (series.seriesFavoriteValueEventListener != null) series.startSeriesFavoriteFirebaseListener()
            return
        }
        // Tabs that were never attached are skipped. rowIndex counts the favourites row as 0, so
        // rowIndex 3 maps to movieCategoryList[2]. Rows 0 and out of range give null, hence "-1".
        if (movies.isAdded) movies.updateMoviesAdapterAfterResume(
            movies.movieCategoryList.getOrNull(movies.rowIndex - 1)?.liveStreamCategoryID ?: "-1",
            ArrayList(AppConst.moviesStreamIDsToNotify).also { AppConst.moviesStreamIDsToNotify.clear() })
        if (series.isAdded) series.updateSeriesAdapterAfterResume(
            series.seriesCategoryList.getOrNull(series.rowIndex - 1)?.liveStreamCategoryID ?: "-1",
            ArrayList(AppConst.seriesStreamIDsToNotify).also { AppConst.seriesStreamIDsToNotify.clear() })
    }

    private fun showAnnouncementDot() {
        binding?.announcementDot?.visibility =
            if (Common.getAnnouncementsList(this).any { it?.seen != 1 }) View.VISIBLE else View.GONE
    }

    // Asks the SBP panel for its announcements and keeps them, with their seen state, through Common.
    private fun fetchAnnouncements() {
        Common.GetRandomNumber()
        val month = SimpleDateFormat("yyyy-MM").format(Date())
        val args = JsonObject()
        args.addProperty("a", AppConst.SBP_PANEL_API_USERNAME)
        args.addProperty("s", AppConst.SBP_PANEL_API_PASSWORD)
        args.addProperty("r", Common.getRandomNumber())
        args.addProperty("d", month)
        // The same check as in registerDevice.
        args.addProperty("sc", Common.md5(AppConst.SBP_PANEL_API_USERNAME + "*" + AppConst.SBP_PANEL_SALT + "*" + Common.getRandomNumber() + "*" + month))
        args.addProperty("action", AppConst.ACTION_GET_ANNOUNCEMENTS)
        args.addProperty("deviceid", Common.getDeviceUUID(this))
        Common.retrofitObjectFirebase(this)?.create(RetrofitPost::class.java)?.getAnnouncements(args)
            ?.enqueue(object : Callback<GetAnnouncementsSBPPanelCallback> {
                override fun onResponse(call: Call<GetAnnouncementsSBPPanelCallback>, response: Response<GetAnnouncementsSBPPanelCallback>) {
                    // A missing body or data leaves the stored list unchanged; a failed call does
                    // the same.
                    response.body()?.data?.let {
                        Common.setAnnouncementsList(this@DashboardTVActivity, it)
                        showAnnouncementDot()
                    }
                }

                override fun onFailure(call: Call<GetAnnouncementsSBPPanelCallback>, t: Throwable) {
                }
            })
    }

    private fun showAnnouncements() {
        val list = Common.getAnnouncementsList(this)
        android.app.AlertDialog.Builder(this).setTitle(com.lanletor.gxmaxtvboxapp.R.string.announcements)
            .setItems(list.map { it?.title }.toTypedArray()) { _, index ->
                val announcement = list[index]
                // seen goes as text, so the receiving screen reads a string extra.
                startActivity(Intent(this, AnnouncementAlertActivity::class.java)
                    .putExtra("title", announcement.title).putExtra("description", announcement.message)
                    .putExtra("date", announcement.createdOn).putExtra("announcementID", announcement.id)
                    .putExtra("isSeen", announcement.seen.toString()))
            }.show()
    }

    override fun addDeviceFirebase(addDeviceFirebaseCallback: AddDeviceFirebaseCallback?) {
    }

    // The open tab; the pager is kept on it when focus moves inside the tab's content.
    private var currentTab = 0

    private fun openTab(index: Int) {
        currentTab = index
        // false jumps straight to the page with no scroll animation.
        binding!!.viewPager2.setCurrentItem(index, false)
    }

    /**
     * Relies on the tab order in TabsAdapter: Movies at 2, Series at 3.
     */
    private fun moviesFragment() = myAdapter.getItem(2) as MoviesFragment

    private fun seriesFragment() = myAdapter.getItem(3) as SeriesFragment

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Focus moving inside a tab can leave the pager on another page, so each key first brings
        // it back to the open tab.
        if (binding!!.viewPager2.currentItem != currentTab) binding!!.viewPager2.setCurrentItem(currentTab, false)
        val current = myAdapter.getItem(currentTab)
        // A tab not yet attached gets no keys. A tab that consumes the key ends the handling here.
        if (current is MoviesFragment && current.isAdded && current.onKeyDown(keyCode, event)) return true
        if (current is SeriesFragment && current.isAdded && current.onKeyDown(keyCode, event)) return true
        return super.onKeyDown(keyCode, event)
    }

    // Tells the Movies tab which of its rows holds the focus once the D-pad has moved it.
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        var row: View? = binding?.root?.findFocus()
        // Climbs from the focused view to the child of rv_main_content. Focus outside that list
        // leaves row null, and nothing is reported.
        while (row != null && (row.parent as? View)?.id != com.lanletor.gxmaxtvboxapp.R.id.rv_main_content) row = row.parent as? View
        val rows = row?.parent as? androidx.recyclerview.widget.RecyclerView
        val current = myAdapter.getItem(currentTab)
        // The tabs number their rows as their models do: the favourites row is 0, categories from 1.
        if (row != null && rows != null) {
            val position = rows.getChildAdapterPosition(row)
            // When the favourites row is hidden, adapter position 0 is category row 1, so one is
            // added.
            if (current is MoviesFragment) current.onReceiveRowIndex(position + if (AppConst.isMovieFavoritesRowShowing) 0 else 1)
            if (current is SeriesFragment) current.onReceiveRowIndex(position + if (AppConst.isSeriesFavoritesRowShowing) 0 else 1)
        }
        return super.onKeyUp(keyCode, event)
    }

    // The home slider takes the six newest, the home rows the next fifteen.
    private fun <T> sliderItems(list: ArrayList<T>?, toModel: (T) -> RecentMoviesInfoModel): ArrayList<RecentMoviesInfoModel> {
        // The first six (or fewer) become slider items; a null list gives an empty slider.
        val first = ArrayList(list?.take(6)?.map(toModel) ?: emptyList())
        // Removes the same items from the caller's list in place. A list of 10 keeps 4, and a list
        // of 4 ends empty.
        if (list != null) repeat(minOf(6, list.size)) { list.removeAt(0) }
        return first
    }

    fun removeFirst6Movies(list: ArrayList<LiveStreamsDBModel>?) {
        viewModel.updateMovieSliderList(sliderItems(list) { movie ->
            RecentMoviesInfoModel().apply { name = movie.name; streamID = movie.streamId; cover = movie.streamIcon; type = "movies"; categoryID = movie.categoryId }
        })
    }

    fun removeFirst6Series(list: ArrayList<SeriesDBModel>?) {
        viewModel.updateSeriesSliderList(sliderItems(list) { series ->
            RecentMoviesInfoModel().apply { name = series.name; streamID = series.seriesID; cover = series.cover; backdropPath = series.backdrop; type = "series"; categoryID = series.categoryId }
        })
    }

    /**
     * A copy of at most 15 items; after the slider's removal these are the 7th to the 21st newest.
     * A null list gives null.
     */
    fun getFirst15Movies(list: ArrayList<LiveStreamsDBModel>?): ArrayList<LiveStreamsDBModel>? = list?.let { ArrayList(it.take(15)) }

    fun getFirst15Series(list: ArrayList<SeriesDBModel>?): ArrayList<SeriesDBModel>? = list?.let { ArrayList(it.take(15)) }

    fun isFragmentLoadedCompletely(fragment: String) {
        binding?.progressLoader?.visibility = View.GONE
    }

    fun hideLoader() {
        binding?.progressLoader?.visibility = View.GONE
        // Also hides the Movies and Series tabs' own loaders.
        moviesFragment().hideLoader()
        seriesFragment().hideLoader()
    }

    fun showHeaderSection() {
        binding?.containerHeader?.visibility = View.VISIBLE
    }

    fun hideHeaderSection() {
        binding?.containerHeader?.visibility = View.GONE
    }

    // Back from a tab's rows: the tab bar again.
    fun backPressed() {
        showHeaderSection()
        // Indexed by currentTab in the same order as the tab list in onCreate.
        listOf(binding?.tabHome, binding?.tabLive, binding?.tabMovies, binding?.tabSeries)[currentTab]?.requestFocus()
    }

    // The dashboard has no profile panel, so it is never open.
    fun checkProfileFragmentIsOpen(): Boolean = false

    // The Movies tab's favourites.
    fun updateMovieFavoritesInAdapterFromLocalDB(categoryID: String?, streamID: String?, calledFrom: String?, position: Int) =
        moviesFragment().updateMovieFavoritesInAdapterFromLocalDB(calledFrom, categoryID, streamID, position)

    fun updateMovieAdapterFromMasterSearch() = moviesFragment().updateMovieAdapterFromMasterSearch()

    fun favoriteRowInsertedMoviesFirstTime(from: String?) = moviesFragment().favoriteRowInsertedFirstTime(from)

    fun favoriteRowRemovedMovies(position: Int) = moviesFragment().favoriteRowRemoved(position)

    fun notifyMoviesRowWithCategoryID(categoryID: String) = moviesFragment().notifyRowWithCategoryID(categoryID)

    fun notifySubAdapterWithStreamIDAfterResumeMovies(addedCatID: ArrayList<String>) =
        moviesFragment().notifySubAdapterWithStreamIDAfterResume(addedCatID)

    private fun liveFragment() = myAdapter.getItem(1) as LiveFragment

    fun loadLiveCategoryData(categoryID: String) {
        // Set before the load so it already names the category being loaded.
        selectedLiveCategoryID = categoryID
        liveFragment().loadChannels(categoryID)
    }

    fun noCategoryFound() = liveFragment().showNoCategoryFound(true)

    fun hideNoCategoryFound() = liveFragment().showNoCategoryFound(false)

    // The Series tab's favourites.
    fun updateSeriesFavoritesInAdapterFromLocalDB(categoryID: String?, streamID: String?, calledFrom: String?, position: Int) =
        seriesFragment().updateSeriesFavoritesInAdapterFromLocalDB(calledFrom, categoryID, streamID, position)

    fun updateSeriesAdapterFromMasterSearch() = seriesFragment().updateSeriesAdapterFromMasterSearch()

    fun favoriteRowInsertedSeriesFirstTime(from: String?) = seriesFragment().favoriteRowInsertedFirstTime(from)

    fun favoriteRowRemovedSeries(position: Int) = seriesFragment().favoriteRowRemoved(position)

    fun notifySeriesRowWithCategoryID(categoryID: String) = seriesFragment().notifyRowWithCategoryID(categoryID)

    fun notifySubAdapterWithStreamIDAfterResumeSeries(addedCatID: ArrayList<String>) =
        seriesFragment().notifySubAdapterWithStreamIDAfterResume(addedCatID)

    fun notifySeriesContinueWatchingAdapter() {
    }

    fun notifySeriesContinueWatchingAdapterFavorites(streamID: String?) {
    }

    fun notifyContinueWatchingSeriesAdapterAfterResume(streamIDs: ArrayList<String>) {
    }

    // The Home tab's top picks.
    fun notifyTopPicksAdapter(streamID: String? = null) = (myAdapter.getItem(0) as HomeFragment).notifyTopPicks()

    fun notifyTopPicksAdapterAfterResume(streamIDs: ArrayList<String>) = notifyTopPicksAdapter()

    // The continue-watching rows: no job holds them, so there is nothing to refresh.
    fun notifyMoviesContinueWatchingAdapter() {
    }

    fun notifyMoviesContinueWatchingAdapterFavorites(streamID: String?) {
    }

    fun notifyContinueWatchingMoviesAdapterAfterResume(streamIDs: ArrayList<String>) {
    }
}
