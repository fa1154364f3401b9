/*
 * Runs the movies tab of a TV dashboard: a horizontal slider of recent titles above a vertical
 * list of category rows, each row holding its own poster list. Category rows are built from
 * movieCategoryList in pages of ten, read on Dispatchers.IO inside lifecycleScope coroutines, and
 * handed to adapters on the main thread. A favorites row sits at adapter position 0 when present;
 * it is built from local favourites, or in Firebase storage mode it follows a Firebase listener.
 * D-pad keys move through four states kept in screenNumber, and each move swaps ConstraintSets and
 * focus between the header tab, the slider and the category list. The host must be a
 * DashboardTVActivity, because many calls cast contextt or context to it.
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
import com.lanletor.gxmaxtvboxapp.adapter.MovieCategoriesAdapter
import com.lanletor.gxmaxtvboxapp.adapter.MoviePosterAdapter
import com.lanletor.gxmaxtvboxapp.adapter.MoviesSliderAdapter
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.databinding.FragmentMoviesBinding
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.model.MoviesModelClass
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import com.rubensousa.dpadrecyclerview.ParentAlignment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.rubensousa.dpadrecyclerview.spacing.DpadLinearSpacingDecoration
import java.util.ArrayList

class MoviesFragment : Fragment() {
    /**
     * Assigned in onCreateView and read only through safe calls, so each view access here is
     * written as binding?.something.
     */
    private var binding: FragmentMoviesBinding? = null
    var scale = 0f
    private var slideDown: Animation ?= null
    var fadeIn: Animation ?= null
    private var zoom_in_vod_title: Animation?=null
    private var zoom_in_vod_title_first_row_only: Animation?=null
    private var zoom_out_vod_title: Animation?=null
    private var zoom_in_categories_title: Animation?=null
    private var zoom_out_categories_title: Animation?=null
    var liveStreamDBHandlerFragment: LiveStreamDBHandler?=null
    var movieCategoriesAdapter: MovieCategoriesAdapter?=null
    private var moviesSliderAdapter: MoviesSliderAdapter? = null
    var contextt: Context? = null
    private var layoutManagerMainContent: RecyclerView.LayoutManager? = null
    private var layoutManagerMoviesSlider: RecyclerView.LayoutManager? = null
    /**
     * Navigation state for onKeyDown: 0 means the header tab has focus, 1 the slider, 2 the
     * category list with the header hidden, and 3 the category list under the fragment_movies_3
     * constraints. DPAD_DOWN raises it one step at a time. The screenNo*_dpadUP methods lower it,
     * and screenNo0_dpadUP sets it straight to 0.
     */
    var screenNumber = 0
    /**
     * Set to true by mainContentRecyclerView when a load produces no rows, and back to false when
     * rows exist. While true, onKeyDown swallows DPAD_DOWN so focus cannot move into the hidden
     * lists.
     */
    var blockDPAD = false
    /**
     * Minimum gap in milliseconds between accepted up or down presses. A press that comes less
     * than 450 ms after the last accepted one is consumed and nothing else happens.
     */
    private val DpadPauseTime = 450
    /**
     * The shorter gap for left and right. It applies only while the view with id rl_outer has
     * focus.
     */
    private val DpadPauseTimeLeftRight = 150
    /**
     * Time of the last accepted press. Up, down and the rl_outer left/right case all share it, so
     * a down press 100 ms after an accepted left press is still dropped (100 < 450).
     */
    private var DPADLastPressTimeVOD: Long = 0
    /**
     * Cloned from fragment_movies_2 in onCreateView. It is applied when focus enters the category
     * list (screen 1 to 2) and again when screenNo2_dpadUP returns from screen 3 to 2.
     */
    private val constraintSetMainContent = ConstraintSet()
    /**
     * Cloned from fragment_movies_3. It is applied only on the DPAD_DOWN step from screen 2 to 3.
     */
    private val constraintSetMainContent2 = ConstraintSet()
    /**
     * Adapter position of the selected category row, set by onReceiveRowIndex; resetRowIndex puts
     * it back to -1. The favourites refresh methods pass it to the adapter, and
     * updateMoviesAdapterAfterResume and screenNo2_dpadUP branch on its value.
     */
    var rowIndex = -1
    /**
     * Adapter position of the row whose title is currently raised. It is -1 at start and after
     * screenNo1_dpadUP; while it is -1, the next raise uses the first-row animation and
     * animateNextRowIndexTitle does nothing.
     */
    private var currentlyZoomRecyclerViewIndex = -1
    var movieCategoryList = ArrayList<LiveStreamCategoryIdDBModel>()
    /**
     * Index in movieCategoryList of the next category to turn into a row.
     * traverseDataAndReturnList advances it, and mainContentRecyclerView resets it to 0.
     */
    private var offset = 0
    private var totalLoadedItemsInRecyclerview = 0
    /**
     * Number of categories to page through. It is copied from movieCategoryList.size at the start
     * of each reload.
     */
    var totalCount = 0
    /**
     * Exclusive end of the page that is currently being read.
     */
    private var tempRange = 0
    /**
     * True while categories remain to be read. animateCurrentlySelectedRowIndexTitle checks it
     * before loading another page when the last row is selected.
     */
    private var areMoreMoviesAvailableInDB = false
    /**
     * Gate for zoomInCategoriesTitle. screenNo0_dpadUP sets it to true, and every call to
     * onReceiveRowIndex sets it back to false.
     */
    private var shouldWorkZoomInAnimationOnVODTopTiles = true
    private var firebaseDBReference: DatabaseReference? = null
    /**
     * Firebase path segment for this account's favourites. In Firebase mode it comes from
     * Common.getFirebaseRootNodeAddress; in local mode it keeps its initial value.
     */
    private var rootNode: String = ""
    var movieFavoriteValueEventListener: ValueEventListener? = null
    /**
     * Set by favoriteRowRemoved so that the next screenNo2_dpadUP brings the slider back whatever
     * rowIndex is. screenNo2_dpadUP clears it once it has been used.
     */
    private var isFavoritesRowRemoved = false
    /**
     * Clone of fragment_movies as it was inflated. screenNo1_dpadUP applies it again to restore
     * the layout that shows the header.
     */
    private val constraintSetHeadertitles = ConstraintSet()
    /**
     * Number of categories per page. It is reset to 10 on every reload and shrinks to the size of
     * the last page when that page is partial.
     */
    private var chunkSize = 10
    /**
     * Favourite streams resolved from the local database, kept sorted. Each favourites refresh
     * clears it and refills it on the IO dispatcher, and createAndReturnFavoriteModel hands it to
     * the favorites row.
     */
    private var movieFavouritesListFromLocalDB: ArrayList<LiveStreamsDBModel> = ArrayList()
    /**
     * Handles of running coroutines. Each favourites refresh, each reload and each Firebase
     * snapshot cancels its predecessor before it starts; a paging request is dropped instead while
     * one is already running.
     */
    private var fetchFavoritesFromLocalDB: Job? = null
    private var fetchMoreMoviesFromDBJob: Job? = null
    private var fetchCategoriesFromDBJob: Job? = null
    private var movieFavoriteListenerJob: Job? = null
    /**
     * Set to true by performSorting and back to false when the reload in mainContentRecyclerView
     * finishes.
     */
    private var isReLoadingContent = false
    /**
     * Lets onResume skip the fade-in on the first resume after onCreateView.
     */
    private var fromOnCreate = true

    /**
     * Puts the title of the row above rowIndex back to its resting look: theme title colour, zero
     * padding, no animation and half alpha. It affects only rows that are attached at the moment,
     * because findViewByPosition returns null for the others. It also does nothing until
     * layoutManagerMainContent has been captured after the first layout.
     */
    private fun animatePreviousRowIndexTitle(rowIndex: Int) {
        try {
            val llm = layoutManagerMainContent
            if (llm != null) {
                if (llm.findViewByPosition(rowIndex - 1) != null) {
                    val layout = llm.findViewByPosition(rowIndex - 1)?.findViewById<View>(R.id.category_name)
                    if (layout != null) {
                        val categoryTitle = llm.findViewByPosition(rowIndex - 1)?.findViewById<TextView>(R.id.category_name)
                        if (contextt != null) {
                            categoryTitle?.setTextColor(Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor))
                            categoryTitle?.setPadding(0, 0, 0, 0)
                            categoryTitle?.clearAnimation()
                            categoryTitle?.alpha = 0.5f //set half of the alpha
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }


    /**
     * getting the current active position of the recyclerview
     * and adding padding to its title
     * and adding animation to the current active recyclerview title
     * @param rowIndex is the index of the currently selected row in recyclerview
     * */
    private fun animateCurrentlySelectedRowIndexTitle(rowIndex: Int, currentRowIndex: Int) {
        // Only the title at position rowIndex is raised. currentlyZoomRecyclerViewIndex is updated
        // whenever that row is attached, even when the row has no title view or contextt is null.
        try {
            val llm = layoutManagerMainContent
            if (llm != null) {
                if (llm.findViewByPosition(rowIndex) != null) {
                    val layout = llm.findViewByPosition(rowIndex)?.findViewById<View>(R.id.category_name)
                    if (layout != null) {
                        val categoryTitle = llm.findViewByPosition(rowIndex)?.findViewById<TextView>(R.id.category_name)
                        if (contextt != null) { // setting text color
                            categoryTitle?.setTextColor(Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor))
                            categoryTitle?.alpha = 1F
                            // The raised title gets extra bottom padding: Common.convertPixeltoDp
                            // of 15 for RTL locales and of 10 otherwise. The neighbours are reset
                            // to 0, and zoomOutCategoriesTitle treats any padding above 0 as a
                            // raised title.
                            var bottomPadding: Int = if (Common.isSelectedLocaleRTL(
                                    contextt
                                )
                            )
                                Common.convertPixeltoDp(
                                    15, requireContext()
                                ) //bottom padding for RTL languages
                            else
                                Common.convertPixeltoDp(
                                    10, requireContext()
                                ) //bottom padding for other languages
                            categoryTitle?.setPadding(
                                0, 0, 0, bottomPadding
                            )
                            // A value of -1 here means nothing has been raised since the tab
                            // opened or since screenNo1_dpadUP, so the first-row variant of the
                            // zoom animation plays.
                            if (currentlyZoomRecyclerViewIndex == -1) { //happen just first time when opening the tab
                                categoryTitle?.startAnimation(zoom_in_vod_title_first_row_only)
                            } else categoryTitle?.startAnimation(
                                zoom_in_vod_title
                            )

                        }//end if context != null
                    }
                    // The unshifted adapter position (currentRowIndex) is stored, not the shifted
                    // one, because onReceiveRowIndex compares it with the raw rowIndex it
                    // receives.
                    currentlyZoomRecyclerViewIndex = currentRowIndex
                }
            }
        } catch (ignored: Exception) {
        }

        // fetching data from DB to load more items in recyclerview
        try {
            // Paging trigger. When the raised title belongs to the last adapter row and more
            // categories remain, the loader appears and the next page is read. For example, with
            // 10 rows loaded, position 9 qualifies. If no adapter exists yet, itemCount!! throws
            // and the catch absorbs it.
            if (rowIndex == movieCategoriesAdapter?.itemCount!! - 1 && areMoreMoviesAvailableInDB) {
                binding?.progressBar?.visibility = View.VISIBLE //showing loader
                fetchMoreMoviesFromDB() // fetching more movies from local database in background thread
            }
        } catch (_: Exception) {
        }
    } // end animateCurrentlySelectedRowIndexTitle()

    /**
     * gets next titles out of the dpad user's range
     * and set a dim background to it
     *
     *  @param rowIndex is the index of the currently selected row in recyclerview
     * */
    private fun animateNextRowIndexTitle(rowIndex: Int) {
        // The row below is dimmed only after some row has been raised. Right after
        // screenNo1_dpadUP, when the index is -1, it is left as it is.
        try {
            //removing the highlight from the next item in recyclerview
            if (currentlyZoomRecyclerViewIndex >= 0) {
                val llm = layoutManagerMainContent
                if (llm != null) {
                    if (llm.findViewByPosition(rowIndex + 1) != null) {

                        val layout = llm.findViewByPosition(rowIndex + 1)?.findViewById<View>(R.id.category_name)
                        if (layout != null) {
                            val categoryTitle = llm.findViewByPosition(rowIndex + 1)?.findViewById<TextView>(R.id.category_name)
                            if (contextt != null) {
                                //setting text color to next row title
                                categoryTitle?.setTextColor(Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor))
                                categoryTitle?.setPadding(0, 0, 0, 0)
                                categoryTitle?.clearAnimation() // stop animation
                                categoryTitle?.alpha = 0.5f //set half of the alpha
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    } // end animateNextRowIndexTitle()

    /**
     * Builds the pseudo-row that sits at adapter position 0. It has category ID "-1", index 0
     * (category rows start at 1, see traverseDataAndReturnList) and a counter equal to the number
     * of favourites. It also sets the shared isMovieFavoritesRowShowing flag, which
     * onReceiveRowIndex and screenNo2_dpadUP read to shift row numbering.
     */
    private fun createAndReturnFavoriteModel(): MoviesModelClass {
        AppConst.isMovieFavoritesRowShowing = true
        val favouriteModel = MoviesModelClass()
        favouriteModel.currentIndexPosition = 0
        favouriteModel.liveStreamCategoryID = "-1"
        favouriteModel.liveStreamCounter = movieFavouritesListFromLocalDB.size
        favouriteModel.liveStreamCategoryName = getString(R.string.favorites_camel_case)
        favouriteModel.moviesList = movieFavouritesListFromLocalDB
        return favouriteModel
    }


    /**
     * fetches the next chunk of movie rows from the local database
     * and appends them to the adapter.
     * */
    private fun fetchMoreMoviesFromDB() {
        // Only one paging job runs at a time. While one is running a new request is dropped, so
        // the window it read is still appended and the next one is read after it.
        if (fetchMoreMoviesFromDBJob?.isActive == true) return
        // The coroutine starts on Main so that the adapter append runs on the UI thread; only the
        // database read moves to IO. This job does not hide the progress bar that the caller
        // showed; hideLoader does that.
        fetchMoreMoviesFromDBJob = lifecycleScope.launch(Dispatchers.Main) {
            val moviesList = ArrayList<MoviesModelClass>()
            // fetching movies list from local database in background thread
            withContext(Dispatchers.IO) {
                // traverseDataAndReturnList mutates offset, tempRange and
                // areMoreMoviesAvailableInDB off the main thread. The only guard against
                // concurrent calls is the running-job check above.
                moviesList.addAll(traverseDataAndReturnList())
            }
            // New rows go after the existing ones through addMoreData. If no adapter exists, the
            // page that was read is not shown.
            if (movieCategoriesAdapter != null) {
                movieCategoriesAdapter?.addMoreData(moviesList)
            }
        }
    }

    /**
     * Creates the slider adapter over setSliderImages and configures the slider list once. The
     * items arrive later through observeSliderRecyclerview. The adapter is given the palette view,
     * the database handler and lifecycleScope, and binding must already hold
     * posterBGColorPalleteView for the !! to pass.
     */
    private fun setSliderAdapter() {
        moviesSliderAdapter = MoviesSliderAdapter(requireContext(), setSliderImages,
            binding?.posterBGColorPalleteView!!, "movies", liveStreamDBHandlerFragment, lifecycleScope)

        binding?.rvSliderMovies?.let { sliderMoviesRV ->
            binding?.rvSliderMovies?.setExtraLayoutSpaceStrategy(object : ExtraLayoutSpaceStrategy {
                override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                    return (binding?.rvSliderMovies?.width)!! / 2
                }

                override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                    return 0
                }
            })
            var edgeSpace = Common.convertPixeltoDp(35, requireContext())
            // Keeps the selected slider item aligned at 45% of the list's width, with edge
            // handling at both the minimum and maximum ends and an offset from
            // Common.convertPixeltoDp(35).
            val sliderParentAlignment = ParentAlignment(
                ParentAlignment.Edge.MIN_MAX,
                edgeSpace,
                0.45f,
                true,
                false
            )

            binding?.rvSliderMovies?.setParentAlignment(sliderParentAlignment, true)
            val linearInterpolator =
                LinearInterpolator()
            // Every smooth scroll lasts a fixed 300 ms at linear speed, whatever the distance.
            binding?.rvSliderMovies?.setSmoothScrollBehavior(object : DpadRecyclerView.SmoothScrollByBehavior {
                override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
                    return 300
                }

                override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
                    return linearInterpolator
                }
            })
            binding?.rvSliderMovies?.setHasFixedSize(true)
            // Focus cannot leave the slider past its first or last item, so horizontal presses
            // stay inside it.
            binding?.rvSliderMovies?.setFocusOutAllowed(false, false)
            binding?.rvSliderMovies?.adapter = moviesSliderAdapter
        }
    }

    private var setSliderImages = ArrayList<RecentMoviesInfoModel>()
    /**
     * Passes each slider list from the dashboard view model to the adapter. Observing with
     * viewLifecycleOwner ties the observer to the fragment's view. The cast requires the host to
     * be a DashboardTVActivity.
     */
    private fun observeSliderRecyclerview() {
        (contextt as DashboardTVActivity).viewModel.movieSliderList.observe(viewLifecycleOwner ) { slider ->
            moviesSliderAdapter?.updateDataSet(slider!!) //notify adapter
        }
    }

    // initializing initial code which will run for the first time when the fragment gets setup
    fun initFirstTimeCode() {
        // In Firebase mode the database reference, the root node and the favourites listener are
        // prepared first, because mainContentRecyclerView passes the reference and root node to
        // the adapter and attaches the listener once rows exist. The steps then run in a fixed
        // order: list setup, slider adapter, first load, slider observation.
        if (Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            try {
                firebaseDBReference = FirebaseDatabase.getInstance().reference
                rootNode = Common.getFirebaseRootNodeAddress(
                    context,
                    AppConst.useMD5forFirebaseEncryption
                )
                initializeMovieFavoriteValueEventListener()
            } catch (_: Exception) {
            }
        }
        setupRecyclerviewFirstTime() // method to setupRecyclerviewFirstTime the recyclerview
        setSliderAdapter()
        mainContentRecyclerView(true) // recyclerview call
        observeSliderRecyclerview() //recyclerview call
    }

    /**
     * Refills movieFavouritesListFromLocalDB on the calling thread; mainContentRecyclerView calls
     * it on IO. Each stored "vod" favourite of the current user is looked up as a stream row by
     * category and stream ID. Rows that are missing or have empty names are dropped, and the list
     * is sorted by the model's natural order. If an exception occurs, whatever was gathered so far
     * stays in the list.
     */
    fun getFavouritesFromDB(){
        try {
            movieFavouritesListFromLocalDB.clear()
            val favouritesList = Common.liveStreamDBHandler?.getAllFavourites(
                "vod", Common.getUserID(requireContext())
            )
            if (favouritesList != null) {
                for (favourite in favouritesList) {
                    val favouriteItemDB =
                        Common.liveStreamDBHandler?.getLiveStreamFavouriteRow(
                            favourite?.categoryID,
                            "${favourite?.streamID}"
                        )
                    if (favouriteItemDB != null) if (favouriteItemDB.name != null && favouriteItemDB.name!!
                            .isNotEmpty()
                    ) movieFavouritesListFromLocalDB.add(
                        favouriteItemDB
                    )
                }
                movieFavouritesListFromLocalDB.sort()
            }//end if favouritesList != null
        } catch (_: Exception) {
        }
    }

    /**
     * getting the initial movies data from Database.
     * @param shouldNotifyDashboard tells the dashboard once the content is fully loaded.
     * */
    fun mainContentRecyclerView(shouldNotifyDashboard: Boolean) {
        // Full reload. The paging state is reset and the previous load is cancelled before the new
        // job starts. Because withContext throws when the job is cancelled, an earlier load stops
        // before it builds its adapter.
        val tempMoviesList = ArrayList<MoviesModelClass>() //holds list of MoviesModelClass
        offset = 0
        totalCount = 0
        tempRange = 0
        areMoreMoviesAvailableInDB = false
        try {
            fetchCategoriesFromDBJob?.cancelChildren()
            fetchCategoriesFromDBJob?.cancel()
        } catch (ignored: Exception) {
        }

        fetchCategoriesFromDBJob = lifecycleScope.launch(Dispatchers.Main) {

            // The shimmer replaces both lists during loading. On the first load
            // (shouldNotifyDashboard true) it is shown but its animation is not started.
            showMoviesLoadingShimmer(shouldNotifyDashboard)
            //fetching movies from local database in background thread
            withContext(Dispatchers.IO) {
                // totalCount is taken from movieCategoryList at this moment, so categories added
                // afterwards appear only after the next reload.
                totalCount = movieCategoryList.size
                getFavouritesFromDB() // filling favorites list from local DB
                chunkSize = 10
                loadMainContent(tempMoviesList)
            }

            // When rows exist, Firebase mode leaves the favorites row to the Firebase listener,
            // and local mode inserts it at index 0 if any favourites exist. For example, 10
            // category rows plus 3 favourites give 11 adapter rows, with the categories at
            // positions 1 to 10.
            if (tempMoviesList.isNotEmpty()) {
                if (Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
                    startMovieFavoriteFirebaseListener() //initializing firebase listener for favorite listener
                } else if (Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {
                    // adding favorites row
                    if (movieFavouritesListFromLocalDB.isNotEmpty()) {
                        tempMoviesList.add(0, createAndReturnFavoriteModel())
                    } else {
                        AppConst.isMovieFavoritesRowShowing = false
                    }
                }
                binding?.rvMainContent?.visibility = View.VISIBLE
                binding?.rvSliderMovies?.visibility = View.VISIBLE
                binding?.containerNoContent?.visibility = View.GONE
                binding?.tvEmptyTitle?.text = ""
                // allow DPAD
                blockDPAD = false

                // A new adapter is created on every reload rather than updating the old one.
                // totalLoadedItemsInRecyclerview counts the rows handed to it, including the
                // favorites row.
                try {
                    //creating an adapter
                    movieCategoriesAdapter = MovieCategoriesAdapter(
                        requireContext(),
                        tempMoviesList,
                        binding?.posterBGColorPalleteView!!,  //view
                        lifecycleScope, //coroutine scope
                        Common.liveStreamDBHandler, // database handler model to fetch favourites list
                        firebaseDBReference, //firebase database reference
                        rootNode // firebase root node
                    )
                    if (binding?.rvMainContent != null) {
                        binding?.rvMainContent?.adapter = movieCategoriesAdapter //setting adapter
                        totalLoadedItemsInRecyclerview = tempMoviesList.size
                    }
                } catch (ignored: Exception) {
                }
            } else {
                // With no rows, the no-content message is shown and DPAD stays blocked so down
                // presses cannot move into empty lists.
                binding?.containerNoContent?.visibility = View.VISIBLE
                binding?.rvMainContent?.visibility = View.GONE
                binding?.rvSliderMovies?.visibility = View.GONE
                //don't allow DPAD
                blockDPAD = true
                hideMoviesLoadingShimmer()
                try {
                    binding?.tvEmptyTitle?.text = (getString(R.string.no_movie_available))
                } catch (_: java.lang.Exception) {
                }
            }//end else of isNotEmpty()
            // Clearing isLoadingMoviesContent lets DPAD_DOWN through again; onKeyDown swallows it
            // while the flag is true.
            isReLoadingContent = false
            (contextt as DashboardTVActivity).isLoadingMoviesContent = false

            hideMoviesLoadingShimmer()
            // Only the first load reports completion to the dashboard; performSorting passes
            // false.
            if (shouldNotifyDashboard) {
                (contextt as DashboardTVActivity).isFragmentLoadedCompletely("movies_frag")
            }
        }
    }

    /**
     * builds the next chunk of movie rows from the category list,
     * starting at the current offset
     * */
    fun traverseDataAndReturnList(): java.util.ArrayList<MoviesModelClass> {

        //holds list of MoviesModelClass
        val moviesList = ArrayList<MoviesModelClass>()
        // Worked example with 23 categories and a chunk size of 10: the first call reads rows 0-9
        // (offset becomes 10, more remain), the second reads 10-19 (offset 20), and the third caps
        // the end at 23, shrinks chunkSize to 3, reads 20-22 and clears the flag. A fourth call
        // reads nothing and clears the flag again. An empty category list returns an empty list
        // and leaves every field unchanged.
        if (movieCategoryList.isNotEmpty()) {
            if (offset < totalCount) {
                tempRange = offset + chunkSize //next loading limit
                if (tempRange > totalCount) { //if tempRange is exceeding the total count limit
                    tempRange = totalCount
                    // chunkSize stays shrunk after the last window, until a reload through
                    // mainContentRecyclerView resets it with offset.
                    chunkSize = tempRange - offset
                    areMoreMoviesAvailableInDB = false  //all data has been loaded
                } else
                    areMoreMoviesAvailableInDB = true //still more data remains to be fetched
                var j = offset
                while (j < tempRange) {
                    val singleMovieModel = MoviesModelClass()

                    // Category rows are numbered from 1 because index 0 belongs to the favorites
                    // row that createAndReturnFavoriteModel builds.
                    singleMovieModel.currentIndexPosition = j + 1 //the +1 is used for favorites condition

                    singleMovieModel.liveStreamCategoryID = movieCategoryList[j].liveStreamCategoryID
                    singleMovieModel.liveStreamCounter = movieCategoryList[j].liveStreamCounter
                    singleMovieModel.liveStreamCategoryName = movieCategoryList[j].liveStreamCategoryName
                    // One database query is made per category, on whichever thread calls this
                    // method (IO when it is called from the loaders).
                    val movieList = liveStreamDBHandlerFragment?.getAllLiveStreasWithCategoryId(
                        movieCategoryList[j].liveStreamCategoryID,
                        "movie",
                        true
                    )!!
                    try {
                        // A row whose query returned fewer streams than the category's counter
                        // gets an extra poster of type POSTER_TYPE_VIEW_ALL at the end. When the
                        // counter is null, Common.moviesLimit is used instead. For example, a
                        // counter of 120 and 40 streams give 41 items; 120 streams give no extra
                        // poster.
                        if (movieList.size < (movieCategoryList[j].liveStreamCounter ?: Common.moviesLimit)) {
                            movieList.add(
                                LiveStreamsDBModel(
                                    0, "", "", AppConst.POSTER_TYPE_VIEW_ALL,
                                    "", "", "", "", "", "",
                                    "", "", "", 0, 0L,
                                    0L, "", "", "", "",
                                    "", "", "", "", 0, 0L,
                                    0L, "", "", "", "",
                                    "", "", "", "", "", "", ""
                                )
                            )
                        }//end if movieList.size < liveStreamCategory...
                    } catch (_: Exception) {
                    }
                    singleMovieModel.moviesList = movieList
                    moviesList.add(singleMovieModel)
                    j++
                    offset = j
                }
            }//end if offset < totalCount
            else {
                areMoreMoviesAvailableInDB = false
            }
        }
        return moviesList
    }

    /**
     * configures alignment, scrolling and spacing of the main content recyclerview
     * */
    private fun setupRecyclerviewFirstTime() {
        // Called once, from initFirstTimeCode; calling it again would add a second spacing
        // decoration and a second layout listener.
        binding?.rvMainContent?.let { mainContentRecyclerView ->
            val edgeSpace = Common.convertPixeltoDp(1, requireContext())
            // Keeps the selected row aligned at 40% of the list's height, with edge handling only
            // at the minimum end and an offset from Common.convertPixeltoDp(1).
            val parentAlignment = ParentAlignment(
                ParentAlignment.Edge.MIN,
                edgeSpace,
                0.4f,
                true,
                false
            )
            binding?.rvMainContent?.setParentAlignment(parentAlignment, true)
            binding?.rvMainContent?.setHasFixedSize(true)
            // No more than one pending alignment is queued, so fast repeated presses do not build
            // up a series of scrolls.
            binding?.rvMainContent?.setSmoothScrollMaxPendingAlignments(1)
            binding?.rvMainContent?.setSmoothFocusChangesEnabled(true)
            val linearInterpolator =
                LinearInterpolator()
            binding?.rvMainContent?.setSmoothScrollBehavior(object : DpadRecyclerView.SmoothScrollByBehavior {
                override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
                    // Vertical scrolls last 250 ms at linear speed, slightly faster than the
                    // slider's 300 ms.
                    return 250
                }

                override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator {
                    return linearInterpolator
                }
            })
            // Focus may leave through the top of the list, toward the slider and header, but not
            // through its bottom.
            binding?.rvMainContent?.setFocusOutAllowed(true, false)
            // adding recyclerview spacing
            val recyclerviewVerticalSpacing = DpadLinearSpacingDecoration.create(50,0,0)
            binding?.rvMainContent?.addItemDecoration(recyclerviewVerticalSpacing)

            // The layout manager is captured after each completed layout. The title animation
            // methods read it and do nothing until it has been set.
            binding?.rvMainContent?.addOnLayoutCompletedListener(object : DpadRecyclerView.OnLayoutCompletedListener {
                override fun onLayoutCompleted(state: RecyclerView.State) {
                    layoutManagerMainContent =
                        binding?.rvMainContent?.layoutManager
                }
            })
        }
    }

    //removing the favorite item from the adapter
    fun removeFavoriteRowAndNotifyAdapter() {
        // Clears both the shared and the local favourites lists and the showing flag before the
        // adapter removes the row, so anything that reads them afterwards sees no favorites row.
        AppConst.movieFavouritesList.clear()
        movieFavouritesListFromLocalDB.clear()
        AppConst.isMovieFavoritesRowShowing = false

        try {
            movieCategoriesAdapter?.removeFavoritesRowFromAdapter(rowIndex, 0)
        } catch (_: java.lang.Exception) {
        }

        //notifying the focused movie row with the pending stream IDs
        try {
            if (AppConst.moviesStreamIDsToNotify.isNotEmpty()) {
                val moviesStreamIDsToNotify = ArrayList<String>()
                // The pending IDs are copied before the shared list is cleared, so clearing it
                // does not empty the list that was just passed on.
                moviesStreamIDsToNotify.addAll(AppConst.moviesStreamIDsToNotify)
                notifySubAdapterWithStreamIDAfterResume(moviesStreamIDsToNotify)
                AppConst.moviesStreamIDsToNotify.clear()
            }
        } catch (_: java.lang.Exception) {
        }

        // notifying Top Picks after resume
        try {
            if (contextt is DashboardTVActivity) {
                // The top-picks and continue-watching refreshes each receive a new, empty ID list.
                val moviesStreamIDsToNotify = ArrayList<String>()
                (contextt as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                    moviesStreamIDsToNotify
                )
            }
        } catch (_: java.lang.Exception) {
        }

        // notifying Continue Watching after resume
        try {
            if (contextt is DashboardTVActivity) {
                val moviesStreamIDsToNotify = ArrayList<String>()
                (contextt as DashboardTVActivity).notifyContinueWatchingMoviesAdapterAfterResume(
                    moviesStreamIDsToNotify
                )
            }
        } catch (_: java.lang.Exception) {
        }
    }


    /**
     * updates movies from favorites from local DB
     * and update movie related adapters
     * */
    fun updateMovieAdapterFromMasterSearch() {
        // All three favourites refresh methods share fetchFavoritesFromLocalDB, so a new refresh
        // cancels the one in progress and the latest request wins. The list is cleared on the main
        // thread and rebuilt on IO in the same way as getFavouritesFromDB.
        try {
            fetchFavoritesFromLocalDB?.cancelChildren()
            fetchFavoritesFromLocalDB?.cancel()
        } catch (ignored: Exception) {
        }
        fetchFavoritesFromLocalDB = lifecycleScope.launch(Dispatchers.Main) {
            movieFavouritesListFromLocalDB.clear()
            // fetching all favourites from local database
            withContext(Dispatchers.IO) {
                Common.liveStreamDBHandler?.let { liveStreamDBHandler ->
                    val favouritesList = liveStreamDBHandler.getAllFavourites(
                        "vod", Common.getUserID(requireContext())
                    )

                    // fetching all favourites items from local database and adding into list
                    for (favourite in favouritesList) {
                        // ensureActive lets a refresh that has been replaced stop between
                        // favourites instead of finishing the whole scan.
                        ensureActive()
                        //fetching details of each favourite from LiveStreamDBModel class with streamID and categoryID
                        val favouriteItemDB = liveStreamDBHandler.getLiveStreamFavouriteRow(
                            favourite?.categoryID, "${favourite?.streamID}"
                        )
                        if (favouriteItemDB != null) {
                            if (favouriteItemDB.name != null && favouriteItemDB.name!!
                                    .isNotEmpty()
                            ) movieFavouritesListFromLocalDB.add(
                                favouriteItemDB
                            )
                        }
                    }
                    movieFavouritesListFromLocalDB.sort()
                } // end if liveStreamDBHandler != null
            }

            // The outcome goes through the adapter's top-picks methods: the row is updated when
            // favourites exist and removed otherwise. Afterwards the resume source is reset, and
            // the dashboard's top-picks and continue-watching rows are refreshed whatever the
            // outcome.
            if (movieFavouritesListFromLocalDB.isNotEmpty()) {
                // adding favorites row
                val favouriteModel = createAndReturnFavoriteModel()
                movieCategoriesAdapter?.updateAdapterFromTopPicks(favouriteModel)
            } else {
                AppConst.isMovieFavoritesRowShowing = false
                movieCategoriesAdapter?.removeFavoritesRowFromTopPicks()
            }
            AppConst.isMoviesFragmentResumedFrom = ""
            (context as DashboardTVActivity).notifyTopPicksAdapter()
            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
        }
    }

    /**
     * updates movie favourites list from local DB
     * @param calledFrom tells which section changed the favourite state
     * @param categoryID is the category of the changed stream
     * @param streamID is the stream id which changed the favourite state
     * @param position is the position passed on when the favorites row gets removed
     * */
    fun updateMovieFavoritesInAdapterFromLocalDB(
        calledFrom: String?,
        categoryID: String?,
        streamID: String?,
        position: Int
    ) {
        // The rebuilt list either adds or replaces the favorites row, passing the selected row and
        // the changed stream, or removes it. On removal, the dashboard section other than the
        // caller is refreshed: a change from "top_picks" refreshes continue watching, a change
        // from "continue_watching" refreshes top picks, and any other caller refreshes neither.
        try {
            fetchFavoritesFromLocalDB?.cancelChildren()
            fetchFavoritesFromLocalDB?.cancel()
        } catch (ignored: Exception) {
        }
        fetchFavoritesFromLocalDB = lifecycleScope.launch(Dispatchers.Main) {
            movieFavouritesListFromLocalDB.clear()
            // fetching all favourites from local database
            withContext(Dispatchers.IO) {
                val favouritesList = Common.liveStreamDBHandler?.getAllFavourites(
                    "vod", Common.getUserID(requireContext())
                )

                // fetching all favourites items from local database and adding into list
                if (favouritesList != null) {
                    for (favourite in favouritesList) {
                        ensureActive()
                        //fetching details of each favourite from LiveStreamDBModel class with streamID and categoryID
                        val favouriteItemDB =
                            Common.liveStreamDBHandler?.getLiveStreamFavouriteRow(
                                favourite?.categoryID, "${favourite?.streamID}")

                        if (favouriteItemDB != null) {
                            if (favouriteItemDB.name != null && favouriteItemDB.name!!
                                    .isNotEmpty()
                            ) movieFavouritesListFromLocalDB.add(
                                favouriteItemDB
                            )
                        }
                    }
                    movieFavouritesListFromLocalDB.sort()
                }//end if favouritesList != null
            }
            // adding favorites row
            if (movieFavouritesListFromLocalDB.isNotEmpty()) {
                val favouriteModel = createAndReturnFavoriteModel()
                movieCategoriesAdapter?.addFavoritesInAdapter(
                    favouriteModel,
                    this@MoviesFragment.rowIndex,
                    calledFrom,
                    categoryID,
                    streamID
                )
            } else {
                AppConst.isMovieFavoritesRowShowing = false
                movieCategoriesAdapter?.removeFavoritesRowFromAdapter(
                    this@MoviesFragment.rowIndex,
                    position
                )
                // Only the removal branch refreshes the other section here.
                if (calledFrom == "top_picks") {
                    if (contextt is DashboardTVActivity) (contextt as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                } else if (calledFrom == "continue_watching") {
                    if (contextt is DashboardTVActivity) (contextt as DashboardTVActivity).notifyTopPicksAdapter()
                }
            }
        }
    }


    /**
     * updating movie favourites list from local DB
     * @param categoryID is the category id which needs to update from movies
     * */
    fun updateMoviesAdapterAfterResume(
        categoryID: String?,
        streamIDList: java.util.ArrayList<String>
    ) {
        // Rebuilds the favourites after the fragment resumes. If favourites exist, the adapter
        // updates the row with the selected position and the changed IDs. If none remain, the
        // removal path depends on where the resume came from and on rowIndex, and the resume
        // source is cleared at the end in every case.
        try {
            fetchFavoritesFromLocalDB?.cancelChildren()
            fetchFavoritesFromLocalDB?.cancel()
        } catch (ignored: Exception) {
        }
        fetchFavoritesFromLocalDB = lifecycleScope.launch(Dispatchers.Main) {
            movieFavouritesListFromLocalDB.clear()
            // fetching all favourites from local database
            withContext(Dispatchers.IO) {
                Common.liveStreamDBHandler?.let { liveStreamDBHandler ->

                    val favouritesList = liveStreamDBHandler.getAllFavourites(
                        "vod", Common.getUserID(requireContext())
                    )

                    // fetching all favourites items from local database and adding into list
                    for (favourite in favouritesList) {
                        ensureActive()
                        //fetching details of each favourite from LiveStreamDBModel class with streamID and categoryID
                        val favouriteItemDB = liveStreamDBHandler.getLiveStreamFavouriteRow(
                            favourite?.categoryID, "${favourite?.streamID}"
                        )
                        if (favouriteItemDB != null) {
                            if (favouriteItemDB.name != null && favouriteItemDB.name!!
                                    .isNotEmpty()) movieFavouritesListFromLocalDB.add(
                                favouriteItemDB
                            )
                        }
                    }
                    movieFavouritesListFromLocalDB.sort()
                }
            }

            // adding favorites row
            if (movieFavouritesListFromLocalDB.isNotEmpty()) {
                val favouriteModel = createAndReturnFavoriteModel()
                movieCategoriesAdapter?.updateAdapterAfterResume(
                    favouriteModel,
                    rowIndex,
                    categoryID,
                    streamIDList
                )

            } else {
                AppConst.isMovieFavoritesRowShowing = false
                // A resume from search or from the top-picks adapter takes priority over rowIndex:
                // top picks receive the changed IDs, continue watching refreshes, and the adapter
                // drops the favorites row through its top-picks path.
                if (AppConst.isMoviesFragmentResumedFrom == "search" || AppConst.isMoviesFragmentResumedFrom == "Top_Picks_Adapter") {
                    if (contextt is DashboardTVActivity) {
                        (contextt as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                            streamIDList
                        )
                        (contextt as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                        movieCategoriesAdapter?.removeFavoritesRowFromTopPicks()
                    }
                } else if (rowIndex == 0) { // fav row is not showing, just remove it
                    removeFavoriteRowAndNotifyAdapter()
                    (contextt as DashboardTVActivity).notifyMoviesRowWithCategoryID(
                        categoryID!!
                    )
                } else if (rowIndex == 1) { // fav row is not showing, just remove it
                    if (contextt is DashboardTVActivity) {
                        removeFavoriteRowAndNotifyAdapter()
                        (contextt as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                            streamIDList
                        )
                    }
                }//end else if rowIndex == 1
                else if (AppConst.isMoviesFragmentResumedFrom == "") {
                    if (contextt is DashboardTVActivity) {
                        movieCategoriesAdapter?.removeFavoriteRow()
                        (contextt as DashboardTVActivity).notifyTopPicksAdapter()
                        (contextt as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                        (contextt as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(
                            streamIDList
                        )
                    }
                }
            }
            AppConst.isMoviesFragmentResumedFrom = ""
        }
    }

    /**
     * updates currently selected movie category
     * */
    fun resetFocus() {
        // From a category row (rowIndex of 1 or more), the focused row's inner poster list is
        // moved to position 1. Otherwise the view returns to the slider through screenNo1_dpadUP.
        if (rowIndex >= 1) {
            try {
                binding?.rvMainContent?.focusedChild?.findViewById<DpadRecyclerView?>(R.id.mainRecyclerView)
                    ?.setSelectedPosition(1)
            } catch (ignored: java.lang.Exception) {
            }
        } else screenNo1_dpadUP(false)
    }


    /**
     * creates the firebase listener for movie favourites
     * */
    private fun initializeMovieFavoriteValueEventListener() {
        // The listener is created only once, so the attach and remove calls in
        // startMovieFavoriteFirebaseListener and onStop always act on the same object.
        if (movieFavoriteValueEventListener == null) {
            movieFavoriteValueEventListener = object : ValueEventListener {
                override fun onCancelled(error: DatabaseError) {}

                override fun onDataChange(rootSnapshot: DataSnapshot) {
                    try {
                        // Each new snapshot cancels the handling of the previous one, so only the
                        // latest favourites state is applied.
                        movieFavoriteListenerJob?.cancel()
                        movieFavoriteListenerJob?.cancelChildren()
                    } catch (ignored: Exception) {
                    }

                    // The favourites are stream ids, each keyed to the time it was added; the
                    // piece that reads them rebuilds the row, or removes it when none is left.
                    movieFavoriteListenerJob = lifecycleScope.launch(Dispatchers.Main) {
                        initializeMovieFavoriteValueEventListener(rootSnapshot)
                    }
                }
            }
        }
    }

    // checks whether the category with ID "-3" is already in the category list
    fun isUncatCategoryAlreadyExists(): Boolean {
        // Linear scan of the loaded categories; a category with a null ID does not match.
        for (movie in movieCategoryList) {
            if (movie.liveStreamCategoryID.equals("-3")) return true
        }
        return false
    }

    /**
     * Detaches the listener from rootNode/PARENT_PATH_FAV/CHILD_PATH_MOVIES, then attaches it
     * again 400 ms later on the main looper, so repeated calls leave it attached once rather than
     * piling up.
     */
    fun startMovieFavoriteFirebaseListener() {
        try {
            if (movieFavoriteValueEventListener != null) {
                firebaseDBReference?.child(rootNode)?.child(AppConst.PARENT_PATH_FAV)
                    ?.child(AppConst.CHILD_PATH_MOVIES)
                    ?.removeEventListener(movieFavoriteValueEventListener!!)
            }
        } catch (_: Exception) {
        }
        try {
            Handler(Looper.getMainLooper()).postDelayed({
                startMovieFavoriteFirebaseListenerDelayed()
            }, 400)
        } catch (_: Exception) {
        }
    }


    /**
     * Requires initializeMovieFavoriteValueEventListener to have run; otherwise the !! throws
     * inside the posted callback.
     */
    private fun startMovieFavoriteFirebaseListenerDelayed() {
        firebaseDBReference?.child(rootNode)?.child(AppConst.PARENT_PATH_FAV)
            ?.child(AppConst.CHILD_PATH_MOVIES)
            ?.addValueEventListener(movieFavoriteValueEventListener!!)
    }

    /**
     * Moves focus up to the header tab and marks the dashboard as loading before reloading, so
     * DPAD_DOWN is swallowed until the reload finishes. The reload passes false and does not
     * report completion to the dashboard again.
     */
    fun performSorting() {
        isReLoadingContent = true
        //first bring the view on top
        screenNo0_dpadUP()
        //marking the movies content as loading
        if (contextt is DashboardTVActivity) {
            (contextt as DashboardTVActivity).isLoadingMoviesContent = true
        }

        mainContentRecyclerView(false)
    }


    /**
     * Works on the poster adapter of the row that has focus; if no row has focus, view is null and
     * nothing happens.
     */
    fun updateFavoriteStatusInPopUpWindow() {
        try {
            val view = binding?.rvMainContent?.focusedChild?.findViewById<DpadRecyclerView?>(R.id.mainRecyclerView)
            val adapter: MoviePosterAdapter? = view?.adapter as MoviePosterAdapter?
            adapter?.updateFavoriteStatusInPopUpWindow()
        } catch (_: Exception) {
        }
    }

    /**
     * notifies a single row in adapter with stream ID provided in param
     * @param moviesIndexPositionToNotify is the single stream id which needs to update from movies
     * */
    fun notifySubAdapterWithStreamID(moviesIndexPositionToNotify: String) {
        // Only the focused row's poster adapter is notified; other rows are not updated. The safe
        // cast means nothing happens if that row's adapter is of another type.
        try {
            val moviePosterRecyclerview = binding?.rvMainContent?.focusedChild
                ?.findViewById<DpadRecyclerView>(R.id.mainRecyclerView)
            val adapter: MoviePosterAdapter? = moviePosterRecyclerview?.adapter as? MoviePosterAdapter
            adapter?.notifyItemPosition(moviesIndexPositionToNotify)
        } catch (_: Exception) {
        }
    }

    /**
     * notifies a single row in adapter with stream ID provided in param
     * @param streamIDList is the all stream ids which needs to update from movies
     * */
    fun notifySubAdapterWithStreamIDAfterResume(streamIDList: java.util.ArrayList<String>) {
        // Same target as notifySubAdapterWithStreamID, but passes a list of stream IDs instead of
        // one.
        try {
            val moviePosterRecyclerview = binding?.rvMainContent?.focusedChild
                ?.findViewById<DpadRecyclerView>(R.id.mainRecyclerView)
            val adapter: MoviePosterAdapter? = moviePosterRecyclerview?.adapter as? MoviePosterAdapter
            adapter?.notifyStreamIDs(streamIDList)
        } catch (_: Exception) {
        }

    }

    /**
     * notifies the adapter row based on category ID
     * @param categoryID is the category id which needs to update from movies
     * */
    fun notifyRowWithCategoryID(categoryID: String) {
        // Hands the category ID to the adapter, which decides which row it matches.
        movieCategoriesAdapter?.notifyRowWithCategoryID(categoryID)
    }

    /**
     * notifies all adapter
     * */
    fun notifyFullAdapter() {
        try {
            movieCategoriesAdapter?.notifyDataSetChanged()
        } catch (_: Exception) {
        }
    }

    // notifies only the favorites row
    fun notifyFavoriteRowOnly() {
        // Position 0 is where the favorites row sits when it is shown.
        movieCategoriesAdapter?.notifyItemChanged(0)
    }

    // updates the title of the focused favorites row with the favorites count
    fun notifyFavoriteRowTitle(favoritesCount: Int) {
        try {
            // Reads the title of whichever row has focus, so it should be called while the
            // favorites row is focused. If no row has focus, the cast fails and the catch absorbs
            // it. For example, a count of 5 sets the favorites string followed by "(5)".
            val categoryTitle = binding?.rvMainContent?.focusedChild
                ?.findViewById<View>(R.id.category_name) as TextView
            categoryTitle.text = getString(R.string.favorites_camel_case) + "(" + favoritesCount + ")"
        } catch (_: Exception) {
        }
    }

    // notifies the slider adapter
    fun notifySliderAdapter() {
        moviesSliderAdapter?.notifyDataSetChanged()
    }

    //if the message is empty, selects the first row after a delay
    //otherwise notifies the full adapter
    fun favoriteRowInsertedFirstTime(dialogToShowMsg: String?) {
        // The empty-message case moves the selection to the first row after 100 ms, giving the
        // adapter time to lay out the new row. Any other value, null included, redraws the whole
        // adapter instead.
        if (dialogToShowMsg == "") {
            try {
                binding?.rvMainContent?.postDelayed({
                    binding?.rvMainContent?.setSelectedPosition(0)
                }, 100)
            } catch (_: Exception) {
            }
        } else {
            movieCategoriesAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Sets the flag that lets screenNo2_dpadUP act regardless of rowIndex, then after 150 ms
     * starts the refocus steps.
     */
    fun favoriteRowRemoved(currentRecyclerviewPosition: Int) {
        try {
            isFavoritesRowRemoved = true
            binding?.rvMainContent?.postDelayed({
                favoriteRowRemovedDelayed(currentRecyclerviewPosition)
            }, 150)
        } catch (_: Exception) {
        }
    }

    /**
     * Two steps 150 ms apart: first select row 0, then, once it has focus, restore its inner
     * poster position and bring the slider back through screenNo2_dpadUP.
     */
    private fun favoriteRowRemovedDelayed(currentRecyclerviewPosition: Int) {
        binding?.rvMainContent?.setSelectedPosition(0)
        binding?.rvMainContent?.postDelayed({
            binding?.rvMainContent?.focusedChild
                ?.findViewById<DpadRecyclerView>(R.id.mainRecyclerView)
                ?.setSelectedPosition(currentRecyclerviewPosition)
            screenNo2_dpadUP(false)
        }, 150)
    }

    //resets the selected row index
    fun resetRowIndex() {
        rowIndex = -1
    }

    //controlling key events on contents screen
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true when the key is consumed here. Returning false lets the focused view handle
        // the key as well.
        var currentFocus: View? = null
        var result = false
        try {
            currentFocus = activity?.currentFocus
            // currentFocus is read before the switch; the left and right branches compare its id.
            if (contextt is DashboardTVActivity) (contextt as DashboardTVActivity).checkProfileFragmentIsOpen() // check is the profile fragment is open or not
        } catch (_: java.lang.Exception) {
        }

        when (keyCode) {
            // Center presses are never consumed here.
            KeyEvent.KEYCODE_DPAD_CENTER -> result = false
            KeyEvent.KEYCODE_DPAD_UP -> try {
                // pause dpad for an specific time
                if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTime) return true
                // The timestamp is updated only for presses that pass the gate, so holding a key
                // down produces at most one accepted press every 450 ms.
                DPADLastPressTimeVOD = System.currentTimeMillis()
                when (screenNumber) {
                    0 -> {
                        // Already at the header tab: the key is consumed so focus stays there.
                        result = true
                    }

                    1 -> {
                        // From the slider, focus returns to the header tab.
                        screenNo0_dpadUP()
                        //on dpad up, if the headers are not showing than show header
                        result = true
                    }

                    2 -> {
                        // From the category list, the header and slider are shown again and focus
                        // goes to the slider.
                        screenNo1_dpadUP(false)
                        result = true
                    }

                    3 -> {
                        screenNo2_dpadUP(false)
                        // Under the fragment_movies_3 layout, false lets the list move its own
                        // selection up. screenNo2_dpadUP returns to screen 2 only when the
                        // selected row matches its condition.
                        result = false
                    }
                }
            } catch (_: Exception) {
                result = false
            }

            KeyEvent.KEYCODE_DPAD_DOWN -> {
                try { // if fragment & data is loading than don't allow DPAD Down
                    if (contextt != null && contextt is DashboardTVActivity
                    ) {
                        // Down presses are ignored while a load is running or when no rows exist.
                        if ((contextt as DashboardTVActivity).isLoadingMoviesContent || blockDPAD) {
                            return true
                        }
                        // pause dpad for an specific time
                        if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTime) return true
                        DPADLastPressTimeVOD = System.currentTimeMillis()
                        when (screenNumber) {
                            // Header tab to slider: the category list's focus is blocked and the
                            // slider's unblocked so the focus request lands on the slider, and the
                            // movies tab keeps an active background.
                            0 -> {
                                try {
                                    Common.animationCompleteCallback(binding?.layout)
                                    Common.blockFocus(binding?.rvMainContent)
                                    Common.unBlockFocus(binding?.rvSliderMovies)
                                    // moving focus from the header tab to the slider
                                    (contextt as DashboardTVActivity).binding?.tabMovies
                                        ?.setBackgroundResource(R.drawable.shape_header_titles_active)
                                    binding?.rvSliderMovies?.requestFocus()
                                    screenNumber++
                                } catch (_: Exception) {
                                }
                                result = true
                            }

                            // Slider to category list: the fragment_movies_2 constraints apply,
                            // the header hides, focus swaps from the slider to the list, and both
                            // shadows fade in over 500 ms.
                            1 -> {
                                try {
                                    Common.animationCompleteCallback(binding?.layout)
                                    constraintSetMainContent.applyTo(binding?.layout)
                                    (contextt as DashboardTVActivity).hideHeaderSection()
                                    Common.blockFocus(binding?.rvSliderMovies)
                                    Common.unBlockFocus(binding?.rvMainContent)
                                    binding?.rvMainContent?.requestFocus()
                                    val set = AnimatorSet()
                                    set.playTogether(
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
                                    set.duration = 500
                                    set.start()
                                    screenNumber++
                                } catch (_: Exception) {
                                }
                                result = true
                            }

                            2 -> {
                                try {
                                    // With a single row there is nowhere further down, so the key
                                    // is consumed and the state stays at 2.
                                    if (movieCategoriesAdapter != null && movieCategoriesAdapter?.itemCount == 1) {
                                        return true
                                    }
                                    screenNumber++
                                    constraintSetMainContent2.applyTo(binding?.layout)
                                } catch (_: Exception) {
                                }
                                // False lets the list handle the same press and move its selection
                                // down after the layout changes.
                                result = false
                            }

                            else -> result = false
                        }
                    } else result = false
                } catch (_: java.lang.Exception) {
                    result = false
                }
            }

            // Left is throttled only while rl_outer has focus. result stays false either way, so
            // the key passes on unless the gate consumes it.
            KeyEvent.KEYCODE_DPAD_LEFT -> try {
                // pause dpad for an specific time when the left navigation is focused
                if (currentFocus != null && currentFocus.id == R.id.rl_outer) {
                    if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTimeLeftRight) return true
                    DPADLastPressTimeVOD = System.currentTimeMillis()
                }
            } catch (_: java.lang.Exception) {
            }

            KeyEvent.KEYCODE_DPAD_RIGHT -> try {
                // Moving right from the movies tab blocks focus on both lists, so focus moves
                // along the header rather than dropping into the content.
                if (currentFocus != null && currentFocus.id == R.id.tab_movies) {
                    Common.blockFocus(binding?.rvSliderMovies)
                    Common.blockFocus(binding?.rvMainContent)
                    result = false
                } else if (currentFocus != null && currentFocus.id == R.id.rl_outer) {
                    // pause dpad for an specific time when the left navigation is focused
                    if (System.currentTimeMillis() - DPADLastPressTimeVOD < DpadPauseTimeLeftRight) return true
                    DPADLastPressTimeVOD = System.currentTimeMillis()
                }
            } catch (_: java.lang.Exception) {
            }

            // Back is always handed to the dashboard and consumed.
            KeyEvent.KEYCODE_BACK -> try {
                if (contextt is DashboardTVActivity) (contextt as DashboardTVActivity).backPressed()
                result = true
            } catch (_: java.lang.Exception) {
            }

            else -> result = false
        }
        return result
    }

    /**
     * detects the current row index and changes the font of the category title
     *  @param rowIndex is the index of the currently selected row in recyclerview
     * */
    fun onReceiveRowIndex(rowIndex: Int) {
        // Each report turns off zoomInCategoriesTitle, so that method acts only while the header
        // is being shown. The titles are redrawn only when the row differs from the one already
        // raised.
        shouldWorkZoomInAnimationOnVODTopTiles = false
        this.rowIndex = rowIndex
        // animation of last item
        if (rowIndex != currentlyZoomRecyclerViewIndex) {
            var categoryNumber = rowIndex
            // The neighbour titles are found by this shifted number. With the favorites row shown,
            // rowIndex 3 touches positions 2, 3 and 4; without it, rowIndex 3 touches positions 1,
            // 2 and 3.
            if (contextt is DashboardTVActivity && !AppConst.isMovieFavoritesRowShowing) categoryNumber =
                rowIndex - 1

            //getting the previous row index title
            animatePreviousRowIndexTitle(categoryNumber)
            //getting the current active position of the recyclerview
            // and adding padding to its title
            animateCurrentlySelectedRowIndexTitle(categoryNumber, rowIndex)
            //gets next titles out of the dpad user's range
            // and set a dim background to it
            animateNextRowIndexTitle(categoryNumber)
        } //end if position != currentlyZoomRecyclerViewIndex
    }//end onReceiveRowIndex()

    /**
     * Hides the paging progress bar that animateCurrentlySelectedRowIndexTitle shows.
     */
    fun hideLoader() {
        if (binding?.progressBar != null) {
            if (binding?.progressBar?.visibility == View.VISIBLE) binding?.progressBar?.visibility =
                View.GONE
        }
    }

    /**
     * Works on the first attached row (child 0), not on a row chosen by the argument, and only
     * while shouldWorkZoomInAnimationOnVODTopTiles is true.
     */
    fun zoomInCategoriesTitle(categoryNumberThatNeedsToBeFocused: Int) {
        try {
            if (shouldWorkZoomInAnimationOnVODTopTiles) {
                val categoryTitle = layoutManagerMainContent
                    ?.getChildAt(0)
                    ?.findViewById<View>(R.id.category_name)
                if (categoryTitle != null) {
                    val textView = layoutManagerMainContent
                        ?.getChildAt(0)
                        ?.findViewById<TextView>(R.id.category_name)
                    // A bottom padding of 0 marks a title that is not raised; one that is already
                    // raised is left alone.
                    if (textView != null && textView.getPaddingBottom() == 0) {
                        if (contextt != null) { // setting text color
                            textView.setTextColor(Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)) // setting text color
                            textView.alpha = 1f
                        }
                        textView.startAnimation(zoom_in_categories_title)
                        // The padding grows from 0 to 12 pixels over 300 ms. The animated value
                        // goes straight into setPadding.
                        val animator = ValueAnimator.ofInt(0, 12)
                        animator.duration = 300
                        animator.addUpdateListener { valueAnimator: ValueAnimator ->
                            textView.setPadding(
                                0, 0, 0, valueAnimator.animatedValue.toString().toInt()
                            )
                        }
                        animator.start()
                    }
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * when the category item moves out of the visible screen
     * @param categoryNumberThatNeedsToBeFocused is the adapter item position of row
     * */
    fun zoomOutCategoriesTitle(categoryNumberThatNeedsToBeFocused: Int) {
        // Reverses zoomInCategoriesTitle on the first attached row. The title is always dimmed to
        // half alpha, but only a raised one is animated.
        try {
            val llm = layoutManagerMainContent
            if (llm?.getChildAt(0)
                    ?.findViewById<View>(R.id.category_name) != null
            ) {
                val categoryTitle: TextView? = llm?.getChildAt(0)
                    ?.findViewById<TextView>(R.id.category_name)
                // Only a raised title (padding above 0) shrinks; for example, padding 12 animates
                // down to 0 over 300 ms.
                if (categoryTitle?.paddingBottom!! > 0) {
                    if (contextt != null) {
                        categoryTitle.setTextColor(Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)) // setting text color
                        categoryTitle.startAnimation(zoom_out_categories_title)
                    }
                    val animator = ValueAnimator.ofInt(categoryTitle.paddingBottom, 0)
                    animator.duration = 300
                    animator.addUpdateListener { valueAnimator: ValueAnimator ->
                        categoryTitle.setPadding(
                            0, 0, 0, valueAnimator.animatedValue.toString().toInt()
                        )
                    }
                    animator.start()
                }
                categoryTitle.alpha = 0.5f // set half of the alpha
            }
        } catch (ignored: Exception) {
        }
    }


    /**
     * Brings the first attached row's title back to full alpha with the zoom-out animation.
     * showAllOptions chooses padding 0; otherwise the padding is 12, the same value
     * zoomInCategoriesTitle ends on.
     */
    private fun hideOverlayMainContentFirstRow(showAllOptions: Boolean) {
        try {
            val llm: androidx.recyclerview.widget.RecyclerView.LayoutManager? = layoutManagerMainContent
            if (llm != null) {
                if (llm.getChildAt(0) != null) {
                    if (llm.getChildAt(0)?.findViewById<View>(R.id.category_name) != null) {
                        val categoryTitle = llm.getChildAt(0)?.findViewById<TextView>(R.id.category_name)
                        if (contextt != null) { // setting text color
                            categoryTitle?.setTextColor(Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor))
                            categoryTitle?.alpha = 1F
                            if (showAllOptions) {
                                categoryTitle?.setPadding(0, 0, 0, 0)
                            } else {
                              categoryTitle?.setPadding(0, 0, 0, 12)
                            }
                            categoryTitle?.startAnimation(zoom_out_vod_title)
                        }
                    }//end if title != null
                }//end if getChildAt(0) != null
            }//end if llm != null
        } catch (ignored: Exception) {
        }
    }

    /**
     * Returns focus to the movies tab in the header. It also marks the movie adapters for refresh
     * and re-enables the top-row zoom. If the colour picker effect is on, the palette background
     * goes back to the theme colour.
     */
    fun screenNo0_dpadUP() {
        try {
            // Shared flag read outside this class.
            AppConst.shouldRefreshMovieFragmentAdapters = true
            shouldWorkZoomInAnimationOnVODTopTiles = true
            // click on tab of the header
            (this.contextt as DashboardTVActivity).binding?.tabMovies
                ?.setBackgroundResource(
                    R.drawable.selector_header_titles
                )
            (this.contextt as DashboardTVActivity).binding?.tabMovies?.requestFocus()
            //set the color according to the posters
            if (AppConst.useColorPickerEffect) {
                Common.setDefaultThemeBackgroundColor(binding?.posterBGColorPalleteView!!)
            }
            screenNumber = 0
        } catch (_: java.lang.Exception) {
        }
    }

    // sliding up Main category and slider section simultaneously
    fun screenNo1_dpadUP(showAllOptions: Boolean) {
        // Moves from the category list back to the slider. It restores the inflated layout,
        // unblocks focus on the slider, shows the header, resets the first row title and lowers
        // screenNumber by one.
        try {
            Common.animationCompleteCallback(binding?.layout)
            // Restores the constraints that were cloned from the layout as it was inflated.
            constraintSetHeadertitles.applyTo(binding?.layout)
            // allow focus for the slider recyclerview
            Common.unBlockFocus(binding?.rvSliderMovies)
            (contextt as DashboardTVActivity).showHeaderSection()

            val headerAnimatorSet = AnimatorSet()
            // The header parts fade in over 1000 ms while the list shadows fade out over 500 ms.
            headerAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    (contextt as DashboardTVActivity).binding?.containerHeader,
                    "alpha",
                    0f,
                    1f
                ),
                ObjectAnimator.ofFloat(
                    (contextt as DashboardTVActivity).binding?.ivLogo,
                    "alpha",
                    0f,
                    1f
                ),
                ObjectAnimator.ofFloat(
                    (contextt as DashboardTVActivity).binding?.cvProfile,
                    "alpha",
                    0f,
                    1f
                ),
                ObjectAnimator.ofFloat(
                    (contextt as DashboardTVActivity).binding?.cvAnnouncement,
                    "alpha",
                    0f,
                    1f
                ),
                ObjectAnimator.ofFloat(
                    (contextt as DashboardTVActivity).binding?.announcementDot,
                    "alpha",
                    0f,
                    1f
                )
            )
            headerAnimatorSet.duration = 1000
            headerAnimatorSet.start()


            val shadowAnimatorSet = AnimatorSet()
            shadowAnimatorSet.playTogether(
                ObjectAnimator.ofFloat(
                    binding?.viewParentTopShadow,
                    "alpha",
                    1f,
                    0f
                ),
                ObjectAnimator.ofFloat(
                    binding?.viewParentBottomShadow,
                    "alpha",
                    1f,
                    0f
                )
            )
            shadowAnimatorSet.duration = 500
            shadowAnimatorSet.start()

            hideOverlayMainContentFirstRow(showAllOptions)
            // A value of -1 makes the next raised title use the first-row animation and suppresses
            // dimming of the row below.
            currentlyZoomRecyclerViewIndex = -1
            binding?.rvSliderMovies?.requestFocus()

            // Decrements rather than sets the state, so this method assumes screen 2. resetFocus
            // can call it from another state.
            screenNumber--
        } catch (_: java.lang.Exception) {
        }
    }

    // sliding Down main category section only
    fun screenNo2_dpadUP(showAllOptions: Boolean) {
        // Brings the slider back over the category list and returns from screen 3 to screen 2, but
        // only when the condition below holds.
        try {
            if (showAllOptions) {
                // Forcing the state to 3 and selecting row 0 makes the decrement below land on 2.
                screenNumber = 3
                binding?.rvMainContent?.setSelectedPosition(0)
            }
            //the row at which the slider is shown again depends on whether the favorites row is showing
            var rowToOpen = 2
            // With the favorites row shown, rowIndex matches adapter positions. Without it,
            // onReceiveRowIndex shifts by one, so 2 refers to the same adapter position, 1.
            if (AppConst.isMovieFavoritesRowShowing) { //favorites row is showing
                rowToOpen = 1
            } else { //favorites row is not showing
                rowToOpen = 2
            }
            // The slider returns only when the selected row has come back up to rowToOpen, when
            // showAllOptions is set, or right after the favorites row was removed. Otherwise the
            // press just moves the list's selection up.
            if (rowIndex == rowToOpen || showAllOptions || isFavoritesRowRemoved) {
                if (isFavoritesRowRemoved) {
                    isFavoritesRowRemoved = false
                }
                // The slider slides down from 40 pixels above its place over 300 ms, and the
                // fragment_movies_2 constraints apply again.
                binding?.rvSliderMovies?.visibility = View.VISIBLE
                //below is for showing of the slider container
                val animator = ObjectAnimator.ofFloat(
                    binding?.rvSliderMovies,
                    "translationY",
                    -40f,
                    0f
                )
                animator.duration = 300
                animator.start()
                constraintSetMainContent.applyTo(binding?.layout)
                screenNumber--
            }
        } catch (_: java.lang.Exception) {
        }
    }

    /**
     * Puts the selected row's title back to its resting look, but only while some row is recorded
     * as raised and the row at rowIndex is attached.
     */
    fun resetAnimationOnCurrentlySelectedRowIndexTitleAsBackKeyPressedByUser() {
        try {
            if (currentlyZoomRecyclerViewIndex >= 0) {
                val llm = layoutManagerMainContent
                if (llm != null) {
                    if (llm.findViewByPosition(rowIndex) != null) {
                        val layout = llm.findViewByPosition(rowIndex)?.findViewById<View>(R.id.category_name)
                        if (layout != null) {
                            val categoryTitle = llm.findViewByPosition(rowIndex)?.findViewById<TextView>(R.id.category_name)
                            if (contextt != null) { // setting text color
                                categoryTitle?.setTextColor(Common.getColorAccordingToTheme(contextt!!, R.attr.categoryTitleColor)) // setting text color
                                categoryTitle?.setPadding(0, 0, 0, 0)
                                categoryTitle?.clearAnimation() // stop animation
                                categoryTitle?.alpha = 0.5f //set half of the alpha
                            }
                        }//end if layout != null
                    }//end if llm.findViewByPosition(rowIndex) != null
                }//end if llm != null
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Loads the title animations, choosing the RTL variants when the selected locale is
     * right-to-left so that zooms grow in the matching direction.
     */
    private fun initAnimations() {
        slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down)
        fadeIn = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in)

        if (Common.isSelectedLocaleRTL(contextt)) {
            zoom_in_categories_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_categories_title_rtl)
            zoom_in_vod_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_vod_title_rtl)
            zoom_in_vod_title_first_row_only =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_vod_title_rtl_first_row_only)
            zoom_out_categories_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_categories_title_rtl)
            zoom_out_vod_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_vod_title_rtl)
        } else {
            zoom_in_categories_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_categories_title)
            zoom_in_vod_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_vod_title)
            zoom_in_vod_title_first_row_only =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_in_vod_title_first_row_only)
            zoom_out_categories_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_categories_title)
            zoom_out_vod_title =
                AnimationUtils.loadAnimation(getActivity(), R.anim.zoom_out_vod_title)
        }
    }
    /**
     * Called at the start of each reload. Both lists hide behind the shimmer, which animates only
     * when isFromCreate is false.
     */
    fun showMoviesLoadingShimmer(isFromCreate: Boolean)  {
        binding?.rvSliderMovies?.visibility = View.GONE
        binding?.rvMainContent?.visibility = View.GONE
        binding?.shimmerLayout?.visibility = View.VISIBLE
        if (!isFromCreate)
         binding?.shimmerLayout?.startShimmer()
    }
    /**
     * Shows both lists again and stops the shimmer. It runs at the end of every reload, even when
     * the result was empty.
     */
    fun hideMoviesLoadingShimmer() {
        binding?.rvSliderMovies?.visibility = View.VISIBLE
        binding?.rvMainContent?.visibility = View.VISIBLE
        binding?.shimmerLayout?.stopShimmer()
        binding?.shimmerLayout?.visibility = View.GONE
    }

    /**
     * The context is kept in contextt, and most methods use it for their DashboardTVActivity
     * casts.
     */
    override fun onAttach(context: Context) {
        super.onAttach( context)
        try {
            contextt = context
        } catch (ignored: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Steps here run in order: the binding and constraint sets must exist before
        // initFirstTimeCode configures the lists and starts the first load.
        this.binding = FragmentMoviesBinding.inflate(inflater, container, false)
        try {
            if (contextt == null) {
                if (context != null) {
                    contextt = context
                }
            }
        } catch (_: java.lang.Exception) {
        }
        fromOnCreate = true
        // The database handler created here is the one traverseDataAndReturnList uses, whereas the
        // favourites lookups go through Common.liveStreamDBHandler.
        liveStreamDBHandlerFragment = LiveStreamDBHandler(contextt)
        // The header constraint set is cloned from the inflated layout before any other constraint
        // set has been applied to it.
        constraintSetHeadertitles.clone(binding?.layout)
        if (activity != null) {
            constraintSetMainContent.clone(activity, R.layout.fragment_movies_2)
            constraintSetMainContent2.clone(activity, R.layout.fragment_movies_3)
            // The animations load only when the fragment has an activity; without one the
            // animation fields stay null.
            initAnimations()
        }
        scale = resources.displayMetrics.density
        // Starts the first load; shouldNotifyDashboard is true on this path.
        initFirstTimeCode()
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // The first resume after onCreateView skips the fade. Later resumes fade the layout in if
        // AppConst.shouldAnimateFragmentOnResume is set.
        if (fromOnCreate) {
            fromOnCreate = false
        } else {
            try {
                if (AppConst.shouldAnimateFragmentOnResume) binding?.layout?.startAnimation(fadeIn)
            } catch (_: java.lang.Exception) {
            }
        }
    }


    override fun onStop() {
        super.onStop() // removing listeners
        // The Firebase listener is removed on stop. It is attached again when the dashboard
        // resumes.
        if (Common.getAppStoragePreferenceMode(contextt) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            // Detaches from the same favourites path that startMovieFavoriteFirebaseListener uses.
            // In local storage mode no listener is attached, so nothing is removed.
            try {
                if (movieFavoriteValueEventListener != null) {
                    firebaseDBReference?.child(rootNode)?.child(AppConst.PARENT_PATH_FAV)
                        ?.child(AppConst.CHILD_PATH_MOVIES)?.removeEventListener(
                            movieFavoriteValueEventListener!!
                        )
                }
            } catch (_: java.lang.Exception) {
            }
        }
    }
}
