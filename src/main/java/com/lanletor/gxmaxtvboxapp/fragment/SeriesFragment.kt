/*
 * Builds the series screen of a TV dashboard, with a slider row at the top and a vertical list of
 * category rows below it, each row holding that category's series posters. Category rows are read
 * in chunks from the stream database on an IO coroutine. The next chunk is appended when focus
 * reaches the last loaded row. A favourites row is put first, either read from the local database
 * or kept current by a Firebase listener, depending on the storage preference. The host activity
 * sends D-pad keys to onKeyDown, which moves through screenNumber states 0 to 3 (header tab,
 * slider, category rows, deeper rows) by swapping ConstraintSets and fading the header and
 * shadows. The host and adapters call the public notify and update methods to refresh rows after
 * favourites or playback change.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.adapter.MoviesSliderAdapter
import com.lanletor.gxmaxtvboxapp.adapter.SeriesCategoriesAdapter
import com.lanletor.gxmaxtvboxapp.adapter.SeriesPosterAdapter
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.FragmentSeriesBinding
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.model.SeriesModelClass
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.utils.SmartersLog
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SeriesFragment : Fragment() {
    /**
     * Null until onCreateView inflates it; every view access goes through it with safe calls or a
     * non-null assertion inside a try.
     */
    private var binding: FragmentSeriesBinding? = null
    /**
     * Set by traverseDataAndReturnList: true while categories remain beyond the last loaded chunk.
     * animateCurrentlySelectedRowIndexTitle checks it before it asks for another chunk.
     */
    private var areMoreMoviesAvailableInDB = false
    /**
     * Starts empty when the slider adapter is created; slider data arrives later through the view
     * model observer in observeSliderRecyclerview.
     */
    private var setSliderImages = ArrayList<RecentMoviesInfoModel>()
    private var seriesSliderAdapter: MoviesSliderAdapter? = null
    private var slideDown: Animation? = null
    var fadeIn: Animation? = null
    /**
     * Set in onAttach, or in onCreateView if still null; many methods cast it to
     * DashboardTVActivity without checking, so they need that activity as host.
     */
    var contextt: Context? = null
    /**
     * Time of the last accepted D-pad press, shared by all four directions, so an accepted press
     * in one direction also throttles the next press in another.
     */
    private var DPADLastPressTimeVOD: Long = 0
    /**
     * Minimum gap in milliseconds between accepted up or down presses.
     */
    private val DpadPauseTime = 450
    /**
     * Minimum gap in milliseconds between left or right presses while a poster tile (rl_outer) has
     * focus.
     */
    private val DpadPauseTimeLeftRight = 150
    /**
     * Cloned from fragment_series_2 in onCreateView and applied when focus moves from the slider
     * into the category rows, and again when the slider is brought back from deeper rows.
     */
    private val constraintSetMainContent = ConstraintSet()
    /**
     * Cloned from fragment_series_3 and applied on the move from screen 2 to screen 3.
     */
    private val constraintSetMainContent2 = ConstraintSet()
    /**
     * 0 means the series header tab has focus, 1 the slider, 2 the category rows, 3 rows below the
     * first; onKeyDown and the screenNo*_dpadUP methods step it up and down.
     */
    var screenNumber = 0
    var liveStreamDBHandlerFragment: LiveStreamDBHandler? = null
    /**
     * Adapter position of the focused category row as last reported to onReceiveRowIndex; -1 means
     * no row has been reported since resetRowIndex.
     */
    var rowIndex = -1
    var scale = 0f
    /**
     * True while the empty-content message is shown, so down presses are consumed and focus stays
     * on the header.
     */
    private var blockDPAD = false
    private var zoom_in_categories_title: Animation? = null
    private var zoom_out_categories_title: Animation? = null
    private var zoom_in_vod_title: Animation? = null
    private var zoom_in_vod_title_first_row_only: Animation? = null
    private var zoom_out_vod_title: Animation? = null
    /**
     * Stays true until the first row index arrives; zoomInCategoriesTitle only acts while it is
     * true, and screenNo0_dpadUP sets it back.
     */
    private var shouldWorkZoomInAnimationOnVODTopTiles = true
    /**
     * Set by favoriteRowRemoved so the next screenNo2_dpadUP restores the slider whatever rowIndex
     * is; cleared there on use.
     */
    private var isFavoritesRowRemoved = false
    /**
     * Raw row index whose title is currently zoomed in; -1 means focus came from the slider, which
     * selects the first-row-only zoom animation.
     */
    private var currentlyZoomRecyclerViewIndex = -1
    /**
     * Holds the constraints of the layout as inflated; screenNo1_dpadUP reapplies them when going
     * back to the slider.
     */
    private val constraintSetHeadertitles = ConstraintSet()
    /**
     * Paging cursor: index of the next category that traverseDataAndReturnList will turn into a
     * row.
     */
    private var offset = 0
    /**
     * End index (exclusive) of the chunk being built.
     */
    private var tempRange = 0
    /**
     * Number of categories that paging may reach; traverseDataAndReturnList stops when offset
     * reaches it.
     */
    var totalCount = 0
    var seriesCategoriesAdapter: SeriesCategoriesAdapter? = null
    /**
     * Categories walked in order by traverseDataAndReturnList, one row per entry.
     */
    var seriesCategoryList = ArrayList<LiveStreamCategoryIdDBModel>()
    /**
     * Captured after every layout pass; the title animation helpers use it to find row views by
     * position.
     */
    private var layoutManagerMainContent: RecyclerView.LayoutManager? = null
    private var layoutManagerMoviesSlider: RecyclerView.LayoutManager? = null
    /**
     * Filled by getFavouritesFromDB and used as the item list of the favourites row model.
     */
    private val seriesFavouritesListFromLocalDB = ArrayList<SeriesDBModel>()
    private var totalLoadedItemsInRecyclerview = 0
    /**
     * Categories per chunk; reset to 10 for each full load, and lowered to the remaining count on
     * the last chunk.
     */
    private var chunkSize = 10
    /**
     * Set by performSorting and cleared when the reload coroutine finishes.
     */
    private var isReLoadingContent = false
    private var firebaseDBReference: DatabaseReference? = null
    /**
     * Path segment under which the favourites of this user are stored in Firebase.
     */
    private var rootNode = ""
    var seriesFavoriteValueEventListener: ValueEventListener? = null
    /**
     * True from onCreateView until the first onResume, so the fade-in animation is skipped on the
     * first show.
     */
    private var fromOnCreate = true

    // Jobs
    private var fetchCategoriesFromDBJob: Job? = null
    /**
     * Each job field is cancelled before it is relaunched, so only the latest run of that load
     * writes to the adapter. fetchFavoritesFromLocalDB is shared by three update methods, so any
     * of them cancels a pending run of the others.
     */
    private var fetchFavoritesFromLocalDB: Job? = null
    private var fetchMoreSeriesFromDBJob: Job? = null
    private var seriesFavoriteListenerJob: Job? = null

    /**
     * Called once from onCreateView after the DB handler and animations exist. Firebase setup
     * comes first so that the adapter built later in mainContentRecyclerView gets the reference
     * and root node. The slider adapter is created before observeSliderRecyclerview so the
     * observer has something to update. If Firebase setup throws, the reference stays null and the
     * safe-call chains that register the listener do nothing.
     */
    fun initFirstTimeCode() {

        // if firebase storage preference is enabled.  We need to do 3 things.
        // 1. generate firebase db reference, root node and also a seriesFavoriteValueEventListener
        if (Common.getAppStoragePreferenceMode(contextt)
            == AppConst.APP_STORAGE_PREF_MODE_FIREBASE
        ) {
            try {
                firebaseDBReference = FirebaseDatabase.getInstance().reference
                rootNode = Common.getFirebaseRootNodeAddress(
                    context,
                    AppConst.useMD5forFirebaseEncryption
                )
                // Only creates the listener here; it is registered in
                // startSeriesFavoriteFirebaseListener once the rows have loaded.
                initializeSeriesFavoriteValueEventListener()
            } catch (_: Exception) {
            }
        }

        // Main list settings are applied once here; its real adapter is set later by
        // mainContentRecyclerView.
        setupRecyclerviewOneTime()
        setSliderAdapter()
        mainContentRecyclerView(true)
        observeSliderRecyclerview()
    }

    /**
     * Builds the listener only when none exists, so repeated calls keep one instance;
     * removeEventListener must receive the same object that was added.
     */
    private fun initializeSeriesFavoriteValueEventListener() {
        if (seriesFavoriteValueEventListener == null) {
            seriesFavoriteValueEventListener = object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {
                }

                override fun onDataChange(rootSnapshot: DataSnapshot) {
                    try {
                        // Each snapshot cancels the processing of the previous one, so in a burst
                        // of changes only the latest snapshot reaches the row.
                        seriesFavoriteListenerJob?.cancel()
                        seriesFavoriteListenerJob?.cancelChildren()
                    } catch (_: Exception) {
                    }
                    // The piece that reads the favourites keeps their newest-first order and
                    // rebuilds the row, or removes it when none is left.
                    seriesFavoriteListenerJob = lifecycleScope.launch(Dispatchers.Main) {
                        favoriteSeriesChangedTask(rootSnapshot)
                    }
                }
            }
        }
    }

    /**
     * Detaches the listener before adding it again, so calling this on every reload leaves one
     * registration. The add is posted to the main looper 400 ms later. Firebase delivers the
     * current value to a newly added value listener, so each registration runs onDataChange once
     * straight away and builds the favourites row from it.
     */
    fun startSeriesFavoriteFirebaseListener() {
        try {
            if (seriesFavoriteValueEventListener != null) {
                firebaseDBReference?.child(rootNode)
                    ?.child(AppConst.PARENT_PATH_FAV)
                    ?.child(AppConst.CHILD_PATH_SERIES)
                    ?.removeEventListener(seriesFavoriteValueEventListener!!)
            }
        } catch (_: Exception) {
        }
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                firebaseDBReference?.child(rootNode)
                    ?.child(AppConst.PARENT_PATH_FAV)
                    ?.child(AppConst.CHILD_PATH_SERIES)
                    ?.addValueEventListener(seriesFavoriteValueEventListener!!)
            }, 400)
        } catch (_: Exception) {
        }
    }

    // Slider Included
    private fun setupRecyclerviewOneTime() {
        // Sets up the vertical category list: the focused row is aligned by a keyline at 40% of
        // the list's height, offset by pivot pixels from Common.convertPixeltoDp.
        if (binding?.rvMainContent != null) {
            val pivot = Common.convertPixeltoDp(1, requireContext())
            val alignStrategy = ParentAlignment(
                ParentAlignment.Edge.MIN,
                pivot,
                0.4f,
                true,
                false
            )
            binding?.rvMainContent?.setParentAlignment(alignStrategy, true)

            binding?.rvMainContent?.setHasFixedSize(true)

            // At most one alignment may be queued, so holding a key does not pile up pending
            // scrolls.
            binding?.rvMainContent?.setSmoothScrollMaxPendingAlignments(1)
            val interpolator = LinearInterpolator()
            // UNDEFINED_DURATION lets RecyclerView derive the scroll time from the distance, and
            // the linear interpolator keeps the speed constant.
            binding?.rvMainContent?.setSmoothScrollBehavior(object :
                DpadRecyclerView.SmoothScrollByBehavior {
                override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
                    return RecyclerView.UNDEFINED_DURATION
                }

                override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
                    return interpolator
                }
            })
            // Focus may leave the list through its start (towards the slider) but not past its
            // last row.
            binding?.rvMainContent?.setFocusOutAllowed(true, false)
            // Leaves 50 px between consecutive rows.
            binding?.rvMainContent?.addItemDecoration(DpadLinearSpacingDecoration.create(50, 0, 0))
            // On first creation the field is still null here; mainContentRecyclerView sets a new
            // adapter when loading finishes.
            binding?.rvMainContent?.adapter = seriesCategoriesAdapter

            // The layout manager is read again after each completed layout, so the title helpers
            // never work from a stale reference.
            binding?.rvMainContent?.addOnLayoutCompletedListener(object : DpadRecyclerView.OnLayoutCompletedListener {
                override fun onLayoutCompleted(state: RecyclerView.State) {
                    layoutManagerMainContent = binding?.rvMainContent?.layoutManager
                }
            })
        }
    }

    /**
     * Full (re)load of the category rows. It resets paging, cancels any earlier load and shows the
     * shimmer. On IO it reads the local favourites and the first chunk, then builds a new
     * SeriesCategoriesAdapter on the main thread. shouldNotifyDashboard is true for the first load
     * from initFirstTimeCode and false for reloads from performSorting. It decides whether the
     * shimmer animates (only on reloads) and whether the dashboard is told that the fragment has
     * loaded.
     */
    fun mainContentRecyclerView(shouldNotifyDashboard: Boolean) {
        offset = 0
        totalCount = 0
        tempRange = 0
        areMoreMoviesAvailableInDB = false
        // Filled on the IO dispatcher and read on the main thread; withContext suspends until
        // filling is done, so the reads below see the complete list.
        val tempSeriesList = ArrayList<SeriesModelClass>()
        try {
            // Cancelling the previous load stops an older run from replacing the adapter after
            // this newer one.
            fetchCategoriesFromDBJob?.cancelChildren()
            fetchCategoriesFromDBJob?.cancel()
        } catch (_: Exception) {
        }
        fetchCategoriesFromDBJob = lifecycleScope.launch(Dispatchers.Main) {
            showSeriesLoadingShimmer(shouldNotifyDashboard)
            // chunkSize is set back to 10 inside this block because traverseDataAndReturnList may
            // have shrunk it on the last chunk of the previous load.
            withContext(Dispatchers.IO) {
                if (Common.getAppStoragePreferenceMode(contextt)
                    == AppConst.APP_STORAGE_PREF_MODE_LOCAL
                ) {
                    // Favourites are read before the categories so the favourites row can be put
                    // at the front once the list is known.
                    getFavouritesFromDB()
                }
                // Sub-Categories Based Approach.
                chunkSize = 10
                mainContentRecyclerViewTask(tempSeriesList)
            }

            // An empty list means no category rows, which switches to the empty-state message
            // instead of the lists.
            if (tempSeriesList.isNotEmpty()) {
                // If Firebase Storage Preference is selected then we need to add a listener for favorites
                if (Common.getAppStoragePreferenceMode(contextt)
                    == AppConst.APP_STORAGE_PREF_MODE_FIREBASE
                ) {
                    // In Firebase mode the favourites row is not added here; the listener builds
                    // it from the first snapshot it receives.
                    startSeriesFavoriteFirebaseListener()
                } else if (Common.getAppStoragePreferenceMode(contextt)
                    == AppConst.APP_STORAGE_PREF_MODE_LOCAL
                ) {
                    // 2. if local DB is selected as a preference we need to add favorites row here;
                    if (seriesFavouritesListFromLocalDB.isNotEmpty()) {
                        // Show Favorites Row.
                        val favModel: SeriesModelClass = createAndReturnFavoriteModel()
                        // The favourites row takes position 0 and shifts every category row down
                        // by one; onReceiveRowIndex and screenNo2_dpadUP adjust for this through
                        // AppConst.isSeriesFavoritesRowShowing.
                        tempSeriesList.add(0, favModel)
                    } else {
                        AppConst.isSeriesFavoritesRowShowing = false
                    }
                }

                binding?.rvMainContent?.visibility = View.VISIBLE
                binding?.rvSliderMovies?.visibility = View.VISIBLE
                binding?.containerNoContent?.visibility = View.GONE
                binding?.tvEmptyTitle?.text = ""
                blockDPAD = false

                // A new adapter is built on every load instead of updating the old one; the
                // non-null assertion on the palette view needs binding to be alive when the
                // coroutine resumes.
                seriesCategoriesAdapter = SeriesCategoriesAdapter(
                    requireContext(),
                    tempSeriesList,
                    binding?.posterBGColorPalleteView!!,
                    lifecycleScope,
                    liveStreamDBHandlerFragment,
                    firebaseDBReference,
                    rootNode
                )
                if (binding?.rvMainContent != null) {
                    binding?.rvMainContent?.adapter = seriesCategoriesAdapter
                    // Counts the favourites row too when it was added.
                    totalLoadedItemsInRecyclerview = tempSeriesList.size
                }
            } else {
                binding?.containerNoContent?.visibility = View.VISIBLE
                binding?.rvMainContent?.visibility = View.GONE
                binding?.rvSliderMovies?.visibility = View.GONE
                // Consumes later down presses so focus cannot move into the hidden lists.
                blockDPAD = true
                try {
                    binding?.tvEmptyTitle?.text = getString(R.string.no_series_available)
                } catch (_: Exception) {
                }
            }
            hideSeriesLoadingShimmer(shouldNotifyDashboard)
            // Clearing the host's loading flag ends the period in which onKeyDown swallows down
            // presses during a reload.
            isReLoadingContent = false
            (contextt as DashboardTVActivity).isLoadingSeriesContent = false
            if (shouldNotifyDashboard) {
                (contextt as DashboardTVActivity).isFragmentLoadedCompletely("series_frag")
            }
        }
    }

    /**
     * Walks every loaded category; an empty list gives false.
     */
    fun isUncatCategoryAlreadyExists(): Boolean {
        for (category in seriesCategoryList) {
            // "-6" is the category ID checked here to detect an existing uncategorised entry.
            if (category.liveStreamCategoryID.equals("-6")) {
                return true
            }
        }
        return false
    }

    /**
     * Builds the next chunk of rows, starting at offset, and advances the paging fields; callers
     * run it on the IO dispatcher. Example with totalCount 25 and chunkSize 10: the first call
     * covers 0 to 9 and sets offset to 10 with more available; the second covers 10 to 19. The
     * third finds tempRange 30 above 25, so it clips to 25, sets chunkSize 5 and no more
     * available, and covers 20 to 24. A fourth call returns an empty list. It also returns empty
     * when seriesCategoryList is empty.
     */
    fun traverseDataAndReturnList(): ArrayList<SeriesModelClass> {
        val seriesList = ArrayList<SeriesModelClass>()
        if (seriesCategoryList.isNotEmpty()) {
            var index = offset
            if (index < totalCount) {
                tempRange = chunkSize + index
                if (tempRange > totalCount) {
                    tempRange = totalCount
                    chunkSize = totalCount - index
                    areMoreMoviesAvailableInDB = false
                } else {
                    areMoreMoviesAvailableInDB = true
                }
                val range = tempRange
                while (index < range) {
                    val category = seriesCategoryList[index]
                    val seriesModel = SeriesModelClass()
                    // Positions are one-based for category rows, leaving 0 to the favourites row
                    // created in createAndReturnFavoriteModel.
                    seriesModel.currentIndexPosition = index + 1
                    seriesModel.liveStreamCategoryID = category.liveStreamCategoryID
                    seriesModel.liveStreamCounter = category.liveStreamCounter
                    seriesModel.liveStreamCategoryName = category.liveStreamCategoryName
                    SmartersLog.e(
                        "loggg",
                        "series fetching from db cat - " + category.liveStreamCategoryID
                    )
                    // One database query per category, so each chunk costs chunkSize queries on
                    // the IO thread.
                    val seriesStreams: ArrayList<SeriesDBModel> =
                        liveStreamDBHandlerFragment?.getAllSeriesStreamsWithCategoryId(
                            category.liveStreamCategoryID,
                            true
                        )!!
                    try {
                        // A full row gets an extra "view all" tile at the end.
                        if (seriesStreams.size == Common.moviesLimit) {
                            // A row with exactly Common.moviesLimit streams ends up with one extra
                            // entry; a shorter row gets none. The tile is marked only by
                            // AppConst.POSTER_TYPE_VIEW_ALL, with every other field blank or zero.
                            seriesStreams.add(
                                SeriesDBModel(
                                    0, "", "", AppConst.POSTER_TYPE_VIEW_ALL, "0",
                                    "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "",
                                    0L, 0L, "", "", "", "", ""
                                )
                            )
                        }
                    } catch (_: Exception) {
                    }
                    seriesModel.seriesList = seriesStreams
                    seriesList.add(seriesModel)
                    // offset moves with each row built, so the next call continues at the first
                    // category not yet shown.
                    offset++
                    index++
                }
                SmartersLog.e("loggg", "all series fetched from db")
            } else {
                areMoreMoviesAvailableInDB = false
            }
        }
        return seriesList
    }

    // Slider Included
    private fun observeSliderRecyclerview() {
        (contextt as DashboardTVActivity).viewModel.seriesSliderList.observe(
            viewLifecycleOwner,
            androidx.lifecycle.Observer<Any> {
                seriesSliderAdapter?.updateDataSet(it!!)
            })
    }

    // Slider Included
    private fun setSliderAdapter() {
        // The slider adapter starts with the empty setSliderImages list and the "series" type; its
        // data comes from the observer.
        seriesSliderAdapter =
            MoviesSliderAdapter(
                contextt!!,
                setSliderImages,
                binding?.posterBGColorPalleteView!!,
                "series",
                liveStreamDBHandlerFragment,
                lifecycleScope
            )

        if (binding?.rvSliderMovies != null) {
            // Extra layout space of half the slider's width is laid out before the start, so items
            // to the left of the focused one are ready when scrolling back; for a 1920 px wide
            // slider that is 960 px. Nothing extra is laid out after the end.
            binding?.rvSliderMovies?.setExtraLayoutSpaceStrategy(object : ExtraLayoutSpaceStrategy {
                override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                    return binding?.rvSliderMovies?.width!! / 2
                }

                override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                    return 0
                }
            })
            val pivot = Common.convertPixeltoDp(35, requireContext())
            // Aligns the focused slider item at 45% of the width, offset by pivot pixels from
            // Common.convertPixeltoDp(35), and honours both edges.
            val alignStrategy = ParentAlignment(
                ParentAlignment.Edge.MIN_MAX,
                pivot,
                0.45f,
                true,
                false
            )
            binding?.rvSliderMovies?.setParentAlignment(alignStrategy, true)
            val interpolator: Interpolator = LinearInterpolator()
            binding?.rvSliderMovies?.setSmoothScrollBehavior(object :
                DpadRecyclerView.SmoothScrollByBehavior {
                override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
                    return RecyclerView.UNDEFINED_DURATION
                }

                override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
                    return interpolator
                }
            })
            binding?.rvSliderMovies?.setHasFixedSize(true)
            // Focus cannot leave the slider through either end, so left or right at the ends keeps
            // focus on it.
            binding?.rvSliderMovies?.setFocusOutAllowed(false, false)
            binding?.rvSliderMovies?.adapter = seriesSliderAdapter
        }
    }

    // Slider Included
    private fun showSeriesLoadingShimmer(initialLoad: Boolean) {
        binding?.rvSliderMovies?.visibility = View.GONE
        binding?.rvMainContent?.visibility = View.GONE
        binding?.shimmerLayout?.visibility = View.VISIBLE
        if (!initialLoad) {
            binding?.shimmerLayout?.startShimmer()
        }
    }

    // Slider Included
    private fun hideSeriesLoadingShimmer(initialLoad: Boolean) {
        if (!initialLoad) {
            binding?.shimmerLayout?.stopShimmer()
        }
        binding?.shimmerLayout?.visibility = View.GONE
    }

    // Slider Included
    fun hideLoader() {
        if (binding != null) {
            if (binding!!.progressBar != null && binding!!.progressBar!!.visibility == View.VISIBLE) {
                binding?.progressBar?.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the next chunk on the IO dispatcher and appends it on the main thread through
     * addMoreData.
     */
    private fun fetchMoreSeriesFromDB() {
        // While a chunk is loading a new request is dropped, so that chunk is still appended.
        if (fetchMoreSeriesFromDBJob?.isActive == true) return
        fetchMoreSeriesFromDBJob = lifecycleScope.launch(Dispatchers.Main) {
            val tempFinalSeriesList = ArrayList<SeriesModelClass>()
            withContext(Dispatchers.IO) {
                // Sub-Categories Based Approach.
                tempFinalSeriesList.addAll(traverseDataAndReturnList())
            }
            seriesCategoriesAdapter?.addMoreData(tempFinalSeriesList)
        }
    }

    /**
     * Dims the title of the row just above the given one (alpha 0.5, no padding, no animation).
     * findViewByPosition returns null for rows not laid out, so off-screen rows are left alone.
     */
    private fun animatePreviousRowIndexTitle(preRowIndex: Int) {
        try {
            var categoryName: TextView? = null
            if (layoutManagerMainContent != null) {
                if (layoutManagerMainContent!!.findViewByPosition(preRowIndex - 1) != null) {
                    val previousRow = layoutManagerMainContent!!.findViewByPosition(
                        preRowIndex - 1
                    )
                    val viewCategoryName = previousRow?.findViewById<View>(R.id.category_name)
                    if (viewCategoryName != null) {
                        val row = layoutManagerMainContent!!.findViewByPosition(preRowIndex - 1)
                        if (row != null) {
                            categoryName = row.findViewById(R.id.category_name)
                        }
                        if (contextt != null) {
                            categoryName!!.setTextColor(
                                Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)
                            )
                            categoryName.setPadding(0, 0, 0, 0)
                            categoryName.clearAnimation()
                            categoryName.alpha = 0.5f
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Highlights the title at preRowIndex: full alpha, bottom padding of 15 px in RTL or 10 px
     * otherwise, and a zoom animation. The first-row-only animation is used when no row was zoomed
     * before. It then records newRowIndex, the unadjusted row. When the title index equals the
     * adapter's last position and more categories exist, it shows the progress bar and loads the
     * next chunk. Example: favourites shown and ten categories give 11 items, so focusing index 10
     * starts the fetch.
     */
    private fun animateCurrentlySelectedRowIndexTitle(
        preRowIndex: Int,
        newRowIndex: Int
    ) {
        try {
            if (layoutManagerMainContent != null) {
                if (layoutManagerMainContent!!.findViewByPosition(preRowIndex) != null) {
                    val previousRow =
                        layoutManagerMainContent!!.findViewByPosition(preRowIndex)
                    val viewCategoryName = previousRow?.findViewById<View>(R.id.category_name)
                    if (viewCategoryName != null) {
                        var categoryName: TextView
                        val row = layoutManagerMainContent!!.findViewByPosition(preRowIndex)
                        if (row != null) {
                            categoryName = row.findViewById(R.id.category_name)
                            val padding: Int
                            if (contextt != null) {
                                categoryName.setTextColor(
                                    Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)
                                )
                                categoryName.alpha = 1f
                                padding = if (Common.isSelectedLocaleRTL(contextt)) {
                                    Common.convertPixeltoDp(15, requireContext())
                                } else {
                                    Common.convertPixeltoDp(10, requireContext())
                                }
                                categoryName.setPadding(0, 0, 0, padding)
                                if (currentlyZoomRecyclerViewIndex == -1) {
                                    categoryName.startAnimation(zoom_in_vod_title_first_row_only)
                                } else {
                                    categoryName.startAnimation(zoom_in_vod_title)
                                }
                            }
                        }
                    }
                    // Stores the raw row index so onReceiveRowIndex ignores further reports for
                    // the same row.
                    currentlyZoomRecyclerViewIndex = newRowIndex
                }
            }
        } catch (_: Exception) {
        }
        try {
            if (preRowIndex == seriesCategoriesAdapter!!.itemCount - 1 && areMoreMoviesAvailableInDB) {
                binding?.progressBar?.visibility = View.VISIBLE
                fetchMoreSeriesFromDB()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Dims the title of the row just below the given one. It runs after
     * animateCurrentlySelectedRowIndexTitle, which sets currentlyZoomRecyclerViewIndex when the
     * focused row's view was found, so it only acts once a row has been highlighted.
     */
    private fun animateNextRowIndexTitle(preRowIndex: Int) {
        try {
            var categoryName: TextView?
            if (currentlyZoomRecyclerViewIndex >= 0) {
                if (layoutManagerMainContent != null) {
                    if (layoutManagerMainContent!!.findViewByPosition(preRowIndex + 1) != null) {
                        val previousRow = layoutManagerMainContent!!.findViewByPosition(
                            preRowIndex + 1
                        )
                        val viewCategoryName = previousRow?.findViewById<View>(R.id.category_name)
                        if (viewCategoryName != null) {
                            categoryName = null
                            if (layoutManagerMainContent != null) {
                                val row =
                                    layoutManagerMainContent!!.findViewByPosition(preRowIndex + 1)
                                if (row != null) {
                                    categoryName = row.findViewById(R.id.category_name)
                                }
                            }
                            if (contextt != null) {
                                categoryName!!.setTextColor(
                                    Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)
                                )
                                categoryName.setPadding(0, 0, 0, 0)
                                categoryName.clearAnimation()
                                categoryName.alpha = 0.5f
                            }
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Resets the title of adapter position 0 when focus goes back up to the slider: full alpha, a
     * zoom-out animation, and bottom padding 0 when coming from top picks or 12 otherwise. 12
     * matches the padding that zoomInCategoriesTitle animates to.
     */
    private fun hideOverlayMainContentFirstRow(isRowFromTopPicksRecyclerview: Boolean) {
        try {
            var categoryName: TextView? = null
            if (layoutManagerMainContent != null) {
                if (layoutManagerMainContent!!.findViewByPosition(0) != null) {
                    val previousRow = layoutManagerMainContent!!.findViewByPosition(0)
                    val viewCategoryName = previousRow?.findViewById<View>(R.id.category_name)
                    if (viewCategoryName != null) {
                        if (layoutManagerMainContent != null) {
                            val row = layoutManagerMainContent!!.findViewByPosition(0)
                            if (row != null) {
                                categoryName = row.findViewById(R.id.category_name)
                            }
                        }
                        if (contextt != null) {
                            categoryName!!.setTextColor(
                                Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)
                            )
                            categoryName.alpha = 1f
                            if (isRowFromTopPicksRecyclerview) {
                                categoryName.setPadding(0, 0, 0, 0)
                            } else {
                                categoryName.setPadding(0, 0, 0, 12)
                            }
                            categoryName.startAnimation(zoom_out_vod_title)
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The RTL or LTR set of title animations is chosen once, when the view is created, from the
     * locale at that moment.
     */
    private fun initAnimations() {
        slideDown = AnimationUtils.loadAnimation(
            activity,
            R.anim.slide_down
        )
        fadeIn = AnimationUtils.loadAnimation(
            activity,
            R.anim.fade_in
        )
        if (Common.isSelectedLocaleRTL(contextt)) {
            zoom_in_categories_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_in_categories_title_rtl
            )
            zoom_in_vod_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_in_vod_title_rtl
            )
            zoom_in_vod_title_first_row_only = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_in_vod_title_rtl_first_row_only
            )
            zoom_out_categories_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_out_categories_title_rtl
            )
            zoom_out_vod_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_out_vod_title_rtl
            )
        } else {
            zoom_in_categories_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_in_categories_title
            )
            zoom_in_vod_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_in_vod_title
            )
            zoom_in_vod_title_first_row_only = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_in_vod_title_first_row_only
            )
            zoom_out_categories_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_out_categories_title
            )
            zoom_out_vod_title = AnimationUtils.loadAnimation(
                activity,
                R.anim.zoom_out_vod_title
            )
        }
    }

    /**
     * The context fallback and the DB handler must be set before initFirstTimeCode, because the
     * slider adapter and row loading both take liveStreamDBHandlerFragment.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = FragmentSeriesBinding.inflate(inflater, container, false)
        try {
            if (contextt == null && context != null) {
                contextt = context
            }
        } catch (_: Exception) {
        }

        fromOnCreate = true

        // Cloned before any other set is applied, so it keeps the inflated positions that
        // screenNo1_dpadUP restores.
        constraintSetHeadertitles.clone(binding?.layout)
        // Without an activity, the two ConstraintSets stay empty and the animations stay null.
        if (activity != null) {
            constraintSetMainContent.clone(activity, R.layout.fragment_series_2)
            constraintSetMainContent2.clone(activity, R.layout.fragment_series_3)
            initAnimations()
        }
        // Screen density, in pixels per dp.
        scale = resources.displayMetrics.density
        liveStreamDBHandlerFragment = LiveStreamDBHandler(contextt)
        initFirstTimeCode()
        return binding?.root
    }

    /**
     * Receives key events from the host activity and returns true when the key is consumed and
     * should not reach the focused view. Every call first asks the host to check whether its
     * profile fragment is open.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var focusedView: View? = null
        try {
            focusedView = activity?.currentFocus
            if (contextt != null) {
                if (contextt is DashboardTVActivity) {
                    (contextt as DashboardTVActivity).checkProfileFragmentIsOpen()
                }
            }
        } catch (_: Exception) {
        }
        when (keyCode) {
            // Back is always handed to the host and consumed.
            KeyEvent.KEYCODE_BACK -> {
                if (contextt is DashboardTVActivity) {
                    (contextt as DashboardTVActivity).backPressed()
                }
                return true
            }

            // Down is consumed while the host is loading series or the screen is empty. It is left
            // unhandled when the context is missing or is not a DashboardTVActivity.
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                try {
                    if (contextt != null) {
                        if (contextt is DashboardTVActivity) {
                            if ((contextt as DashboardTVActivity).isLoadingSeriesContent) {
                                return true
                            }
                            if (blockDPAD) {
                                return true
                            }
                        } else {
                            return false
                        }
                    } else {
                        return false
                    }
                    // Throttle example: an accepted press at t=1000 and another at t=1300 gives a
                    // gap of 300, below 450, so the second is swallowed. A press at t=1500 is
                    // accepted and becomes the new reference time.
                    if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTime) {
                        return true
                    } else {
                        DPADLastPressTimeVOD = System.currentTimeMillis()
                    }
                } catch (_: Exception) {
                    return false
                }
                // From the header tab to the slider: the row list is blocked so focus lands on the
                // slider, and the tab shows its active background.
                if (screenNumber == 0) {
                    try {
                        Common.animationCompleteCallback(binding?.layout)
                        Common.blockFocus(binding?.rvMainContent)
                        Common.unBlockFocus(binding?.rvSliderMovies)
                        (contextt as DashboardTVActivity).binding?.tabSeries?.setBackgroundResource(
                            R.drawable.shape_header_titles_active
                        )
                        binding?.rvSliderMovies?.requestFocus()
                        screenNumber += 1
                    } catch (_: Exception) {
                    }
                    return true
                } else if (screenNumber == 1) {
                    // From the slider to the rows: apply the row layout, hide the host header,
                    // fade both shadows in over 500 ms and focus the list.
                    try {
                        Common.animationCompleteCallback(binding?.layout)
                        constraintSetMainContent.applyTo(binding?.layout)
                        (contextt as DashboardTVActivity).hideHeaderSection()
                        Common.blockFocus(binding?.rvSliderMovies)
                        Common.unBlockFocus(binding?.rvMainContent)
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(
                            ObjectAnimator.ofFloat(
                                binding?.viewParentTopShadow,
                                "alpha",
                                0f,
                                1f
                            ),
                            ObjectAnimator.ofFloat(
                                binding?.viewParentBottomShadow,
                                "alpha",
                                0f,
                                1f
                            )
                        )
                        val animatorDuration = 500.toLong()
                        animatorSet.duration = animatorDuration
                        animatorSet.start()
                        binding?.rvMainContent?.requestFocus()
                        screenNumber += 1
                    } catch (_: Exception) {
                    }
                    return true
                } else if (screenNumber == 2) {
                    try {
                        // With only one row there is nowhere further down, so the press is
                        // consumed. Otherwise the deeper layout is applied and false is returned,
                        // so the list still gets the key and moves focus down.
                        if (seriesCategoriesAdapter?.itemCount == 1) {
                            return true
                        }
                        constraintSetMainContent2.applyTo(binding?.layout)
                        screenNumber += 1
                    } catch (_: Exception) {
                    }
                }
                return false
            }

            // Up moves back one state: at 0 it is consumed; 1 returns to the header tab; 2 returns
            // to the slider.
            KeyEvent.KEYCODE_DPAD_UP -> {
                try {
                    if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTimeVOD = System.currentTimeMillis()
                    if (screenNumber == 0) {
                        return true
                    } else if (screenNumber == 1) {
                        screenNo0_dpadUP()
                        return true
                    } else if (screenNumber == 2) {
                        screenNo1_dpadUP(false)
                        return true
                    } else if (screenNumber == 3) {
                        // At screen 3 the slider only comes back for the first category row; false
                        // lets the list move focus up as well.
                        screenNo2_dpadUP(false)
                    }
                } catch (_: Exception) {
                }
                return false
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                try {
                    // When the movies tab has focus, both lists are blocked so right stays among
                    // the header tabs.
                    if (focusedView != null) {
                        if (focusedView.id == R.id.tab_movies) {
                            Common.blockFocus(binding?.rvSliderMovies)
                            Common.blockFocus(binding?.rvMainContent)
                        } else {
                            // Right presses on a poster tile closer together than 150 ms are
                            // swallowed.
                            if (focusedView.id == R.id.rl_outer) {
                                if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTimeLeftRight) {
                                    return true
                                } else {
                                    DPADLastPressTimeVOD = System.currentTimeMillis()
                                }
                            }
                        }
                    }
                } catch (_: Exception) {
                }
                return false
            }

            KeyEvent.KEYCODE_DPAD_LEFT -> {
                try {
                    if (focusedView != null) {
                        // Left presses on poster tiles follow the same 150 ms throttle as right;
                        // all other left presses pass through.
                        if (focusedView.id == R.id.rl_outer) {
                            if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTimeLeftRight) {
                                return true
                            } else {
                                DPADLastPressTimeVOD = System.currentTimeMillis()
                            }
                        }
                    }
                } catch (_: Exception) {
                }
                return false
            }
        }
        return false
    }

    /**
     * An empty insertedFrom selects the first row (the new favourites row) after 100 ms; any other
     * value only refreshes the whole adapter.
     */
    fun favoriteRowInsertedFirstTime(insertedFrom: String?) {
        if (insertedFrom == "") {
            try {
                binding?.rvMainContent?.postDelayed({
                    binding?.rvMainContent?.setSelectedPosition(0)
                }, 100)
            } catch (_: Exception) {
            }
        } else {
            seriesCategoriesAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Two chained 150 ms posts: first select row 0, then, once that row holds focus, select
     * position in its inner poster list. screenNo2_dpadUP runs with isFavoritesRowRemoved set, so
     * the slider returns whatever rowIndex is.
     */
    fun favoriteRowRemoved(position: Int) {
        try {
            isFavoritesRowRemoved = true
            binding?.rvMainContent?.postDelayed({
                binding?.rvMainContent?.setSelectedPosition(0)
                binding?.rvMainContent?.postDelayed({
                    binding?.rvMainContent?.focusedChild
                        ?.findViewById<DpadRecyclerView>(R.id.mainRecyclerView)
                        ?.setSelectedPosition(position)
                    screenNo2_dpadUP(false)
                }, 150)
            }, 150)
        } catch (_: Exception) {
        }
    }

    fun notifyFavoriteRowOnly() {
        seriesCategoriesAdapter?.notifyItemChanged(0)
    }

    fun notifyFullAdapter() {
        seriesCategoriesAdapter?.notifyDataSetChanged()
    }

    /**
     * Leaves it to the categories adapter to find the row with that category ID and refresh it.
     */
    fun notifyRowWithCategoryID(categoryID: String) {
        seriesCategoriesAdapter?.notifyRowWithCategoryID(categoryID)
    }

    fun notifySliderAdapter() {
        seriesSliderAdapter?.notifyDataSetChanged()
    }

    /**
     * Only the inner poster list of the focused row is refreshed; with nothing focused the
     * assertions throw, the catch swallows it and nothing changes.
     */
    fun notifySubAdapterWithStreamID(seriesIndexPositionToNotify: String) {
        try {
            val item = binding!!.rvMainContent!!.focusedChild
            val adapter =
                item!!.findViewById<DpadRecyclerView>(R.id.mainRecyclerView).adapter as SeriesPosterAdapter?
            adapter!!.notifyItemPosition(seriesIndexPositionToNotify)
        } catch (_: Exception) {
        }
    }

    fun notifySubAdapterWithStreamIDAfterResume(streamIDList: ArrayList<String>) {
        try {
            val item = binding!!.rvMainContent!!.focusedChild
            val adapter = item!!.findViewById<DpadRecyclerView>(R.id.mainRecyclerView).adapter as SeriesPosterAdapter?
            adapter!!.notifyStreamIDs(streamIDList)
        } catch (_: Exception) {
        }
    }

    /**
     * Writes the favourites string followed by the count in parentheses into the focused row's
     * title, so a count of 3 ends in "(3)"; this assumes the favourites row holds focus.
     */
    fun notifyFavoriteRowTitle(totalSeriesInFav: Int) {
        try {
            val focusedRow = binding!!.rvMainContent!!.focusedChild
            val categoryNameTV = focusedRow!!.findViewById<TextView>(R.id.category_name)
            categoryNameTV.text = getString(R.string.favorites_camel_case) + "(" + totalSeriesInFav + ")"
        } catch (_: Exception) {
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * In Firebase mode the favourites listener is detached while the fragment is stopped; only
     * startSeriesFavoriteFirebaseListener registers it again.
     */
    override fun onStop() {
        super.onStop()
        if (Common.getAppStoragePreferenceMode(contextt)
            == AppConst.APP_STORAGE_PREF_MODE_FIREBASE
        ) {
            try {
                if (seriesFavoriteValueEventListener != null) {
                    firebaseDBReference!!.child(rootNode)
                        .child(AppConst.PARENT_PATH_FAV)
                        .child(AppConst.CHILD_PATH_SERIES)
                        .removeEventListener(seriesFavoriteValueEventListener!!)
                }
            } catch (_: Exception) {
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Keeps the host context for the many casts to DashboardTVActivity.
            contextt = context
        } catch (_: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()

        // The first resume after view creation skips the fade-in; later resumes fade the layout in
        // when AppConst.shouldAnimateFragmentOnResume is set.
        if (fromOnCreate) {
            fromOnCreate = false
        } else {
            try {
                if (AppConst.shouldAnimateFragmentOnResume) {
                    binding?.layout?.startAnimation(fadeIn)
                }
            } catch (_: Exception) {
            }
        }
    }

    /**
     * After this, onReceiveRowIndex treats the next reported row as new, and resetFocus goes back
     * to the slider.
     */
    fun resetRowIndex() {
        rowIndex = -1
    }

    /**
     * With a category row at index 1 or more focused, its inner list moves to item 1; otherwise
     * focus returns from the rows to the slider.
     */
    fun resetFocus() {
        if (rowIndex >= 1) {
            try {
                binding?.rvMainContent?.focusedChild
                    ?.findViewById<DpadRecyclerView>(R.id.mainRecyclerView)
                    ?.setSelectedPosition(1)
            } catch (_: Exception) {
            }
        } else {
            screenNo1_dpadUP(false)
        }
    }

    /**
     * Works on getChildAt(0), the topmost laid-out row, not on an adapter position. If its title
     * still has bottom padding, it zooms out and animates the padding down to 0 over 300 ms. The
     * title is dimmed to 0.5 either way.
     */
    fun zoomOutCategoriesTitle(viewPosition: Int) {
        try {
            val item = layoutManagerMainContent!!.getChildAt(0)
            var categoryName: TextView? = null
            if (layoutManagerMainContent != null) {
                if (item != null) {
                    categoryName = item.findViewById(R.id.category_name)
                }
            }
            if (categoryName != null) {
                var firstRow: TextView? = null
                if (layoutManagerMainContent != null) {
                    val firstChild = layoutManagerMainContent!!.getChildAt(0)
                    if (firstChild != null) {
                        firstRow = firstChild.findViewById(R.id.category_name)
                    }
                }
                if (firstRow!!.paddingBottom > 0) {
                    if (contextt != null) {
                        categoryName.setTextColor(
                            Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)
                        )
                        categoryName.startAnimation(zoom_out_categories_title)
                    }
                    val animator = ValueAnimator.ofInt(firstRow.paddingBottom, 0)
                    animator.duration = 300
                    // ofInt yields Int values; the string round trip turns each frame's value back
                    // into the bottom padding.
                    animator.addUpdateListener { valueAnimator ->
                        val value = valueAnimator.animatedValue.toString()
                        firstRow.setPadding(0, 0, 0, value.toInt())
                    }
                    animator.start()
                }
                firstRow.alpha = 0.5f
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Runs only before any row index has been reported. When the topmost row's title has no bottom
     * padding yet, it is brightened, zoomed in and its padding animated from 0 to 12 over 300 ms;
     * a title that already has padding is left as it is.
     */
    fun zoomInCategoriesTitle(viewPosition: Int) {
        try {
            if (shouldWorkZoomInAnimationOnVODTopTiles) {
                var viewCategoryName: View? = null
                if (layoutManagerMainContent != null) {
                    val item = layoutManagerMainContent!!.getChildAt(0)
                    if (item != null) {
                        viewCategoryName = item.findViewById(R.id.category_name)
                    }
                }
                if (viewCategoryName != null) {
                    var previousRow: TextView? = null
                    if (layoutManagerMainContent != null) {
                        val item = layoutManagerMainContent!!.getChildAt(0)
                        if (item != null) {
                            previousRow = item.findViewById(R.id.category_name)
                        }
                    }
                    if (previousRow != null) {
                        if (previousRow.paddingBottom == 0) {
                            if (contextt != null) {
                                previousRow.setTextColor(
                                    Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)
                                )
                                previousRow.alpha = 1f
                                previousRow.startAnimation(zoom_in_categories_title)
                            }
                            val animator = ValueAnimator.ofInt(0, 12)
                            animator.duration = 300
                            animator.addUpdateListener { valueAnimator ->
                                val value = valueAnimator.animatedValue.toString()
                                previousRow.setPadding(0, 0, 0, value.toInt())
                            }
                            animator.start()
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Also sets AppConst.isSeriesFavoritesRowShowing as a side effect, so callers rely on it to
     * mark the row as present. getString needs the fragment attached, and callers build the model
     * on the main thread. The row gets category ID "-1", position 0, and a counter equal to the
     * favourites count.
     */
    private fun createAndReturnFavoriteModel(): SeriesModelClass {
        AppConst.isSeriesFavoritesRowShowing = true
        val favSeriesModelClass = SeriesModelClass()
        favSeriesModelClass.currentIndexPosition = 0
        favSeriesModelClass.liveStreamCategoryID = "-1"
        favSeriesModelClass.liveStreamCategoryName = getString(R.string.favorites_camel_case)
        favSeriesModelClass.seriesList = seriesFavouritesListFromLocalDB
        favSeriesModelClass.liveStreamCounter = seriesFavouritesListFromLocalDB.size
        return favSeriesModelClass
    }

    /**
     * Clears both favourites lists, marks the row as gone and asks the adapter to drop it. It then
     * refreshes the focused row's pending stream IDs and the host's top picks and
     * continue-watching lists, which are passed empty ID lists.
     */
    fun removeFavoriteRowAndNotifyAdapter() {
        AppConst.seriesFavouritesList.clear()
        seriesFavouritesListFromLocalDB.clear()
        AppConst.isSeriesFavoritesRowShowing = false
        try {
            seriesCategoriesAdapter!!.removeFavoritesRowFromAdapter(rowIndex, 0)
        } catch (_: Exception) {
        }

        try {
            if (AppConst.seriesStreamIDsToNotify.isNotEmpty()) {
                val streamNumToNotify: ArrayList<String> = ArrayList()
                // The IDs are copied before AppConst.seriesStreamIDsToNotify is cleared, so the
                // list handed on stays filled.
                streamNumToNotify.addAll(AppConst.seriesStreamIDsToNotify)
                notifySubAdapterWithStreamIDAfterResume(streamNumToNotify)
                AppConst.seriesStreamIDsToNotify.clear()
            }
        } catch (_: Exception) {
        }

        try {
            if (contextt is DashboardTVActivity) {
                (contextt as DashboardTVActivity).notifyTopPicksAdapterAfterResume(ArrayList())
            }
        } catch (_: Exception) {
        }

        try {
            if (contextt is DashboardTVActivity) {
                (contextt as DashboardTVActivity).notifyContinueWatchingSeriesAdapterAfterResume(
                    ArrayList()
                )
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Runs on the IO dispatcher and reads through the shared Common.liveStreamDBHandler, not the
     * fragment's own handler. Each favourite is resolved by stream ID; entries without a series or
     * with a blank name are skipped. Any exception stops the loop and leaves whatever was
     * collected before it.
     */
    fun getFavouritesFromDB() {
        try {
            seriesFavouritesListFromLocalDB.clear()

            val finalFavouriteList: ArrayList<FavouriteDBModel> =
                Common.liveStreamDBHandler!!.getAllFavourites(
                    "series",
                    Common.getUserID(requireContext())
                )

            for (favouriteDBModel in finalFavouriteList) {
                val series: SeriesDBModel? =
                    Common.liveStreamDBHandler?.getSeriesStreamsWithSeriesId(
                        favouriteDBModel?.streamID.toString()
                    )

                if (series != null) {
                    if (!series.name.isNullOrEmpty()) {
                        seriesFavouritesListFromLocalDB.add(series)
                    }
                }
            }
            // Reverse it.
            seriesFavouritesListFromLocalDB.reverse()
        } catch (_: Exception) {
        }
    }

    /**
     * Forwards the favourite status refresh to the poster adapter of the focused row; without a
     * focused row the assertion throws and is swallowed.
     */
    fun updateFavoriteStatusInPopUpWindow() {
        try {
            val item = binding!!.rvMainContent!!.focusedChild
            val seriesPosterAdapter = item!!.findViewById<DpadRecyclerView>(R.id.mainRecyclerView).adapter as SeriesPosterAdapter?
            seriesPosterAdapter!!.updateFavoriteStatusInPopUpWindow()
        } catch (_: Exception) {
        }
    }

    /**
     * From the rows back to the slider: restore the inflated constraints, show the host header
     * with a 1 s fade, fade both shadows out over 500 ms, and reset the first row's title. The
     * zoom index is cleared so the next row entry uses the first-row animation. The flag only
     * chooses the first title's padding.
     */
    fun screenNo1_dpadUP(isRowFromTopPicksRecyclerview1: Boolean) {
        try {
            Common.animationCompleteCallback(binding?.layout)
            constraintSetHeadertitles.applyTo(binding?.layout)
            Common.unBlockFocus(binding?.rvSliderMovies)
            (contextt as DashboardTVActivity).showHeaderSection()
            val headerAnimatorSet = AnimatorSet()
            headerAnimatorSet.playTogether(
                ObjectAnimator.ofFloat((contextt as DashboardTVActivity).binding?.containerHeader, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat((contextt as DashboardTVActivity).binding?.ivLogo, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat((contextt as DashboardTVActivity).binding?.cvProfile, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat((contextt as DashboardTVActivity).binding?.cvAnnouncement, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat((contextt as DashboardTVActivity).binding?.announcementDot, "alpha", 0f, 1f)
            )
            headerAnimatorSet.duration = 1000
            headerAnimatorSet.start()
            val shadowAnimatorSet = AnimatorSet()
            shadowAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(binding?.viewParentTopShadow, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(binding?.viewParentBottomShadow, "alpha", 1f, 0f)
            )
            shadowAnimatorSet.duration = 500
            shadowAnimatorSet.start()
            hideOverlayMainContentFirstRow(isRowFromTopPicksRecyclerview1)
            currentlyZoomRecyclerViewIndex = -1
            binding?.rvSliderMovies?.requestFocus()
            screenNumber -= 1
        } catch (_: Exception) {
        }
    }

    /**
     * Dims the title of the row at rowIndex when back is pressed; it only acts while some row is
     * zoomed and that row is laid out.
     */
    fun resetAnimationOnCurrentlySelectedRowIndexTitleAsBackKeyPressedByUser() {
        try {
            if (currentlyZoomRecyclerViewIndex >= 0) {
                if (layoutManagerMainContent != null) {
                    if (layoutManagerMainContent!!.findViewByPosition(rowIndex) != null) {
                        val previousRow = layoutManagerMainContent!!.findViewByPosition(rowIndex)
                        val viewCategoryName =
                            previousRow?.findViewById<View>(R.id.category_name)
                        if (viewCategoryName != null) {
                            var categoryName: TextView? = null
                            if (layoutManagerMainContent != null) {
                                val item = layoutManagerMainContent!!.findViewByPosition(rowIndex)
                                if (item != null) {
                                    categoryName = item.findViewById(R.id.category_name)
                                }
                            }
                            if (contextt != null) {
                                categoryName!!.setTextColor(
                                    Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)
                                )
                                categoryName.setPadding(0, 0, 0, 0)
                                categoryName.clearAnimation()
                                categoryName.alpha = 0.5f
                            }
                        }
                    }
                }
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Brings the slider back, sliding it from -40 to 0 over 300 ms, and applies the row layout.
     * This happens only when rowIndex is 1 with favourites shown or 2 without, when forced, or
     * just after the favourites row was removed. When forced, screenNumber is set to 3 and row 0
     * selected first, so after the decrement it is 2.
     */
    fun screenNo2_dpadUP(shouldExecuteForcefully: Boolean) {
        try {
            if (shouldExecuteForcefully) {
                screenNumber = 3
                binding?.rvMainContent?.setSelectedPosition(0)
            }
            var currentCatIndex = 2
            if (AppConst.isSeriesFavoritesRowShowing) {
                currentCatIndex = 1
            }
            if (rowIndex == currentCatIndex || shouldExecuteForcefully || isFavoritesRowRemoved) {
                if (isFavoritesRowRemoved) {
                    isFavoritesRowRemoved = false
                }
                binding?.rvSliderMovies?.visibility = View.VISIBLE
                val slideAnimator = ObjectAnimator.ofFloat(binding?.rvSliderMovies, "translationY", -40f, 0f)
                slideAnimator.duration = 300
                slideAnimator.start()
                constraintSetMainContent.applyTo(binding?.layout)
                screenNumber -= 1
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Called with each newly focused row; reporting the same row again does nothing. Without a
     * favourites row the index is lowered by one before the titles are restyled. Example:
     * currentRow 3 with no favourites restyles titles 1 (dimmed), 2 (highlighted) and 3 (dimmed).
     */
    fun onReceiveRowIndex(currentRow: Int) {
        shouldWorkZoomInAnimationOnVODTopTiles = false
        rowIndex = currentRow
        if (rowIndex != currentlyZoomRecyclerViewIndex) {
            var fixedIndexNeededToSkipSubCatTitle = currentRow
            if (contextt != null) {
                if (contextt is DashboardTVActivity) {
                    if (!AppConst.isSeriesFavoritesRowShowing) {
                        fixedIndexNeededToSkipSubCatTitle -= 1
                    }
                }
            }
            animatePreviousRowIndexTitle(fixedIndexNeededToSkipSubCatTitle)
            animateCurrentlySelectedRowIndexTitle(
                fixedIndexNeededToSkipSubCatTitle,
                currentRow
            )
            animateNextRowIndexTitle(fixedIndexNeededToSkipSubCatTitle)
        }
    }

    /**
     * Sends focus back to the header tab, marks the host as loading so down presses are swallowed,
     * then reloads all rows with an animated shimmer and without notifying the dashboard.
     */
    fun performSorting() {
        isReLoadingContent = true
        screenNo0_dpadUP()
        if (contextt != null) {
            if (contextt is DashboardTVActivity) {
                (contextt as DashboardTVActivity).isLoadingSeriesContent = true
            }
        }
        mainContentRecyclerView(false)
    }

    /**
     * Returns focus to the header tab at state 0. It resets the tab background and, when the
     * colour picker effect is on, the palette background. It also flags the adapters for refresh
     * and re-enables the top tile zoom.
     */
    fun screenNo0_dpadUP() {
        try {
            AppConst.shouldRefreshSeriesFragmentAdapters = true
            shouldWorkZoomInAnimationOnVODTopTiles = true
            (contextt as DashboardTVActivity).binding?.tabSeries?.setBackgroundResource(
                R.drawable.selector_header_titles
            )
            (contextt as DashboardTVActivity).binding?.tabSeries?.requestFocus()
            if (AppConst.useColorPickerEffect) {
                Common.setDefaultThemeBackgroundColor(binding?.posterBGColorPalleteView!!)
            }
            screenNumber = 0
        } catch (_: Exception) {
        }
    }

    /**
     * Rereads local favourites after returning to the screen. If any exist, the adapter updates
     * the favourites row and the affected row in one call. If none are left, the branch taken
     * depends on where the screen was resumed from and which row was focused. The reset at the end
     * runs inside the coroutine, so a run cancelled by a later call leaves the value for that
     * later call.
     */
    fun updateSeriesAdapterAfterResume(
        categoryID: String?,
        streamIDList: ArrayList<String>
    ) {
        try {
            fetchFavoritesFromLocalDB?.cancelChildren()
            fetchFavoritesFromLocalDB?.cancel()
        } catch (e: Exception) {
        }
        fetchFavoritesFromLocalDB = lifecycleScope.launch(Dispatchers.Main) {
            seriesFavouritesListFromLocalDB.clear()
            withContext(Dispatchers.IO) {
                getFavouritesFromDB()
            }
            if (seriesFavouritesListFromLocalDB.isNotEmpty()) {
                val favModel: SeriesModelClass = createAndReturnFavoriteModel()
                seriesCategoriesAdapter?.updateAdapterAfterResume(
                    favModel,
                    rowIndex,
                    categoryID,
                    streamIDList
                )
            } else {
                AppConst.isSeriesFavoritesRowShowing = false
                // From search or top picks: refresh the host's top picks with the changed IDs and
                // its continue-watching list, and drop the favourites row through the top picks
                // path.
                if (AppConst.isSeriesFragmentResumedFrom == "search" || AppConst.isSeriesFragmentResumedFrom == "Top_Picks_Adapter") {
                    if (contextt is DashboardTVActivity) {
                        (contextt as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                            streamIDList
                        )
                        (contextt as DashboardTVActivity).notifySeriesContinueWatchingAdapter()
                        seriesCategoriesAdapter?.removeFavoritesRowFromTopPicks()
                    }
                } else {
                    // With the favourites row itself focused, it is removed and the host refreshes
                    // the row of the given category; categoryID must be non-null here.
                    if (rowIndex == 0) {
                        removeFavoriteRowAndNotifyAdapter()
                        (contextt as DashboardTVActivity).notifySeriesRowWithCategoryID(
                            categoryID!!
                        )
                    } else if (rowIndex == 1) {
                        // With the row after favourites focused, the row is removed and the host
                        // refreshes the given stream IDs.
                        if (contextt is DashboardTVActivity) {
                            removeFavoriteRowAndNotifyAdapter()
                            (contextt as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                streamIDList
                            )
                        }
                    } else if (AppConst.isSeriesFragmentResumedFrom == "") {
                        // For any other row, only when no resume source was recorded; other
                        // combinations only clear the flag.
                        if (contextt is DashboardTVActivity) {
                            seriesCategoriesAdapter?.removeFavoriteRow()
                            (contextt as DashboardTVActivity).notifyTopPicksAdapter()
                            (contextt as DashboardTVActivity).notifySeriesContinueWatchingAdapter()
                            (contextt as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeSeries(
                                streamIDList
                            )
                        }
                    }
                }
            }
            AppConst.isSeriesFragmentResumedFrom = "" // reset
        }
    }

    /**
     * Same reload pattern for a favourite toggled elsewhere. The adapter adds or updates the
     * favourites row, or removes it at position when the list is now empty. calledFrom picks the
     * other host list to refresh: "top_picks" refreshes continue watching, "continue_watching"
     * refreshes top picks.
     */
    fun updateSeriesFavoritesInAdapterFromLocalDB(
        calledFrom: String?,
        categoryID: String?,
        streamID: String?,
        position: Int
    ) {
        try {
            fetchFavoritesFromLocalDB?.cancelChildren()
            fetchFavoritesFromLocalDB?.cancel()
        } catch (_: Exception) {
        }
        fetchFavoritesFromLocalDB = lifecycleScope.launch(Dispatchers.Main) {
            seriesFavouritesListFromLocalDB.clear()
            withContext(Dispatchers.IO) {
                getFavouritesFromDB()
            }
            if (seriesFavouritesListFromLocalDB.isNotEmpty()) {
                val favModel: SeriesModelClass = createAndReturnFavoriteModel()
                seriesCategoriesAdapter?.addFavoritesInAdapter(
                    favModel,
                    rowIndex,
                    calledFrom,
                    categoryID,
                    streamID
                )
            } else {
                AppConst.isSeriesFavoritesRowShowing = false
                seriesCategoriesAdapter?.removeFavoritesRowFromAdapter(rowIndex, position)
                if (calledFrom == "top_picks") {
                    if (contextt is DashboardTVActivity) {
                        (contextt as DashboardTVActivity).notifySeriesContinueWatchingAdapter()
                    }
                } else if (calledFrom == "continue_watching") {
                    if (contextt is DashboardTVActivity) {
                        (contextt as DashboardTVActivity).notifyTopPicksAdapter()
                    }
                }
            }
        }
    }

    /**
     * After a master search, rebuild or drop the favourites row through the top picks path. The
     * host's top picks and continue-watching lists are refreshed whichever way it goes.
     */
    fun updateSeriesAdapterFromMasterSearch() {
        try {
            fetchFavoritesFromLocalDB?.cancelChildren()
            fetchFavoritesFromLocalDB?.cancel()
        } catch (e: Exception) {
        }
        fetchFavoritesFromLocalDB = lifecycleScope.launch(Dispatchers.Main) {
            seriesFavouritesListFromLocalDB.clear()
            withContext(Dispatchers.IO) {
                getFavouritesFromDB()
            }
            if (seriesFavouritesListFromLocalDB.isNotEmpty()) {
                val favModel: SeriesModelClass = createAndReturnFavoriteModel()
                seriesCategoriesAdapter?.updateAdapterFromTopPicks(favModel)
            } else {
                AppConst.isSeriesFavoritesRowShowing = false
                seriesCategoriesAdapter?.removeFavoritesRowFromTopPicks()
            }
            AppConst.isSeriesFragmentResumedFrom = "" // reset
            (context as DashboardTVActivity).notifyTopPicksAdapter()
            (context as DashboardTVActivity).notifySeriesContinueWatchingAdapter()
        }
    }
}
