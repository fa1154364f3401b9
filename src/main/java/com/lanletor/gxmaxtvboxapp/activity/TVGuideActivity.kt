/*
 * Hosts the programme guide: it loads live stream categories, shows one EpgFragment under the tag
 * "epg_fragment" and passes most of its public calls through to that fragment. onCreate starts the
 * category load. The database work runs on the IO dispatcher, and the code then returns to the
 * main thread to pick a default category and replace the container with a new fragment. The
 * selected category ID and name are shared state: loadCategoriesFromDB and handleCategoryClick
 * write them, and loadEPGFragment reads them. Key events go to the fragment while its player is
 * full screen; otherwise this activity throttles d-pad up and down, closes the sidebar from the
 * top controls and handles back in three steps.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.window.OnBackInvokedDispatcher

import androidx.lifecycle.lifecycleScope

import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.databinding.ActivityTvguideBinding
import com.lanletor.gxmaxtvboxapp.fragment.EpgFragment
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TVGuideActivity : BaseActivity() {

    /**
     * Minimum gap in milliseconds between accepted d-pad up or down presses.
     */
    private val DpadPauseTime = 250
    /**
     * Passed to EpgFragment.newInstance when the fragment is created.
     */
    private var liveStreamSelectedCategoryID: String? = null
    private var liveStreamSelectedCategoryName: String? = null

    /**
     * After loading, liveListDetailAvailable holds the same list object as liveListDetail, with
     * "All" and "Favourites" at indexes 0 and 1.
     */
    var liveListDetail: ArrayList<LiveStreamCategoryIdDBModel>? = null
    var liveListDetailAvailable: ArrayList<LiveStreamCategoryIdDBModel>? = null
    var ref: DatabaseReference? = null
    /**
     * Reset to false in onCreate and on every category change; this class never sets it to true.
     */
    var isChannelPlaying = false
    private var loginSharedPreferences: SharedPreferences? = null
    var shouldBlockLeftRightDPADEvent: Boolean = false

    /**
     * Shared by up and down, so a down press within the pause time of an accepted up press is also
     * dropped.
     */
    private var DPADLastPressTime: Long = 0
    private var binding: ActivityTvguideBinding? = null

    /**
     * Back is handled in three steps: first close an open sidebar, then return focus to the top,
     * and only then finish the activity. Without the EPG fragment, back finishes it at once.
     */
    private fun backPressed() {
        try {
            // Each step looks the fragment up again by tag. If the lookup or the cast throws, the
            // catch swallows it and the activity stays open.
            if (supportFragmentManager != null && supportFragmentManager.findFragmentByTag("epg_fragment") != null) {
                if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).checkSidebarIsOpen()) {
                    (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
                        true
                    )
                } else if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).shouldResetFocusToTop()) {
                    resetFocusToTop()
                } else {
                    finish()
                }
            } else {
                finish()
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Registers only on API 33 and later; older versions receive back through onKeyDown. While the
     * player is full screen, back goes to the fragment's onBackPress instead of the three-step
     * handling.
     */
    private fun handleBackPress() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) {
                if (fullScreen()) {
                    onBackPressInActivity()
                } else {
                    backPressed()
                }
            }
        }
    }

    /**
     * Loads the live stream categories from the database into [liveListDetail] and
     * [liveListDetailAvailable], prepending the "All" and "Favourites" entries. Unless the app
     * type is M3U, a default category is then selected and the EPG fragment is shown.
     */
    private fun loadCategoriesFromDB() {
        // Started on Main so that, after the IO block finishes, the fragment transaction runs on
        // the main thread.
        lifecycleScope.launch(Dispatchers.Main)
        {
            /*
            get categories list
            * */
            withContext(Dispatchers.IO) {
                try {
                    // Clears the list from any earlier load before the new list replaces it.
                    liveListDetailAvailable?.clear()
                    liveListDetail = Common.liveStreamDBHandler?.allliveCategories
                    val categorySize =
                        Common.liveStreamDBHandler?.getStreamsCount("live")
                    val favouriteCategoryModel = LiveStreamCategoryIdDBModel()
                    // If the handler or the count is null this throws, and the catch leaves
                    // liveListDetailAvailable at its earlier value, which is null on the first
                    // load, so no fragment is shown.
                    val allStreamsSize: Int = categorySize!!
                    val allCategoryModel = LiveStreamCategoryIdDBModel()
                    // "0" marks the All pseudo-category, counted as every live stream; "-1" marks
                    // Favourites, counted by the size of the favourites list.
                    allCategoryModel.liveStreamCategoryID = "0"
                    allCategoryModel.liveStreamCategoryName = resources.getString(R.string.all)
                    allCategoryModel.liveStreamCounter = allStreamsSize
                    favouriteCategoryModel.liveStreamCategoryID = "-1"
                    favouriteCategoryModel.liveStreamCategoryName = resources.getString(R.string.favourites)
                    favouriteCategoryModel.liveStreamCounter =
                        AppConst.liveFavouritesList.size
                    // A null category list from the database gets no pseudo-entries, so
                    // liveListDetailAvailable becomes null and loading the fragment is skipped.
                    if (liveListDetail != null) {
                        liveListDetail!!.add(0, allCategoryModel)
                        liveListDetail!!.add(1, favouriteCategoryModel)
                    }
                    liveListDetailAvailable = liveListDetail
                } catch (ignored: Exception) {
                }
            }
            // For M3U nothing here loads the fragment.
            if (Common.getCurrentAPPType(this@TVGuideActivity) != AppConst.TYPE_M3U) {
                if (liveListDetailAvailable != null && liveListDetailAvailable!!.isNotEmpty()) {
                    // skip "All" and "Favourites" when there is at least one further category
                    val position =
                        if (liveListDetailAvailable!!.size > 2) 2 else 0
                    // Example: three database categories give a list of five, so index 2 selects
                    // the first real category; an empty database list leaves size 2, so index 0
                    // selects "All" with ID "0".
                    liveStreamSelectedCategoryID =
                        liveListDetailAvailable!![position].liveStreamCategoryID
                    liveStreamSelectedCategoryName =
                        liveListDetailAvailable!![position].liveStreamCategoryName
                    loadEPGFragment()
                }
            }
        }
    }

    /**
     * replace drops any fragment already in the container. commit is asynchronous, so
     * findFragmentByTag can return null until the transaction runs.
     */
    private fun loadEPGFragment() {
        supportFragmentManager.beginTransaction().replace(
            R.id.fragment_container,
            EpgFragment.newInstance(
                liveStreamSelectedCategoryID,
                liveStreamSelectedCategoryName
            ),
            "epg_fragment"
        )
            .commit()
    }

    /**
     * Unlike the wrapped helpers, this and the other unguarded pass-throughs have no try/catch, so
     * they need the fragment to be attached; if it is not, the cast throws to the caller.
     */
    private fun resetFocusToTop() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).resetFocusToTop()
    }

    fun autoScrollToCurrentProgram() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
            false
        )
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).autoScrollToBestProgramme()
    }

    /**
     * Returns false when no fragment is attached or the call throws.
     */
    fun checkLoaderisVisible(): Boolean {
        return try {
            val fragment = supportFragmentManager.findFragmentByTag("epg_fragment")
            (fragment as EpgFragment).checkLoaderisVisible()
        } catch (e: Exception) {
            false
        }
    }

    /**
     * False when the fragment is absent, so key handling then falls back to the activity's own
     * rules.
     */
    fun fullScreen(): Boolean {
        return try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).isPlayerInFullScreen
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Falls back to 0 when the fragment is missing, the same value as the first filter, so callers
     * cannot tell the two cases apart.
     */
    val currentlySelectedEPGDaysFilterIndex: Int
        get() {
            var currentlySelectedFilterIndex = 0
            try {
                currentlySelectedFilterIndex =
                    (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).currentlySelectedEPGDaysFilterIndex
            } catch (ignored: Exception) {
            }
            return currentlySelectedFilterIndex
        }

    val currentlySelectedEPGTimeOfDayFilterIndex: Int
        get() {
            var currentlySelectedFilterIndex = 0
            try {
                currentlySelectedFilterIndex =
                    (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).currentlySelectedEPGTimeOfDayFilterIndex
            } catch (ignored: Exception) {
            }
            return currentlySelectedFilterIndex
        }

    /**
     * No fallback here: the cast throws if the fragment is not attached.
     */
    val programGuideSelectedDate: String
        get() = (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideSelectedDate

    val programGuideSelectedTimeOfDay: String
        get() = (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideSelectedTimeOfDay

    /**
     * The category is stored even if the fragment is missing, but no fragment is created here. The
     * new selection only reaches a fragment that already exists.
     */
    fun handleCategoryClick(liveStreamSelectedCategoryID: String?, liveStreamSelectedCategoryName: String?) {
        this.liveStreamSelectedCategoryID = liveStreamSelectedCategoryID
        this.liveStreamSelectedCategoryName = liveStreamSelectedCategoryName
        isChannelPlaying = false
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).userChangedCategory(
                liveStreamSelectedCategoryID,
                liveStreamSelectedCategoryName
            )
        } catch (ignored: Exception) {
        }
    }

    fun hideShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideShadowBehindDialog()
    }

    /**
     * Used for back while the player is full screen; exceptions are ignored.
     */
    fun onBackPressInActivity() {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onBackPress()
        } catch (ignored: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before setContentView uses its root view.
        binding =
            ActivityTvguideBinding.inflate(layoutInflater)
        setContentView(binding!!.root)
        loginSharedPreferences =
            getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        isChannelPlaying = false
        try {
            // If Firebase fails to initialise, ref stays null.
            ref = FirebaseDatabase.getInstance().reference
        } catch (ignored: Exception) {
        }

        AppConst.shouldAnimateFragmentOnResume = false

        // loadCategoriesFromDB returns right after launching its coroutine, so the back callback
        // is registered before the categories finish loading.
        loadCategoriesFromDB()
        handleBackPress()
    }

    @SuppressLint("GestureBackNavigation")
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // In full screen the fragment decides for every key. If its call throws, the event falls
        // through to super.onKeyDown.
        if (fullScreen()) {
            try {
                return (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onKeyDown(
                    keyCode,
                    event
                )
            } catch (ignored: Exception) {
            }
        } else {
            when (keyCode) {
                // dpad up: throttle repeated presses
                KeyEvent.KEYCODE_DPAD_UP -> {
                    // Example: up accepted at 1000 ms, then pressed again at 1200 ms, gives 200 <
                    // 250, so the press is consumed and ignored; a press at 1300 ms is accepted.
                    // Returning false lets the default focus search move focus.
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()
                    return false
                }

                // dpad down: throttle, and move focus from the filters into the guide grid
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    if (System.currentTimeMillis() - DPADLastPressTime < DpadPauseTime) {
                        return true
                    }
                    DPADLastPressTime = System.currentTimeMillis()
                    try {
                        // From the day or time-of-day filter, down jumps into the guide grid and
                        // is consumed. From anywhere else, false lets focus move normally.
                        if (currentFocus != null && (currentFocus!!.id == R.id.programguide_day_filter || currentFocus!!.id == R.id.programguide_time_of_day_filter)
                        ) {
                            if ((supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideGrid != null) {
                                (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).programGuideGrid?.requestFocus()
                            }
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }

                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT -> {
                    try {
                        // On the jump-to-live, day and time-of-day controls, left and right are
                        // always consumed, so focus does not move sideways. Only the key toward
                        // the sidebar closes it when it is open: left in left-to-right locales,
                        // right in right-to-left ones.
                        if (currentFocus != null && (currentFocus!!.id == R.id.cl_jump_to_live || currentFocus!!.id == R.id.cl_day_filter || currentFocus!!.id == R.id.cl_time_of_day)
                        ) {
                            if (!Common.isSelectedLocaleRTL(this@TVGuideActivity) && keyCode == KeyEvent.KEYCODE_DPAD_LEFT && (supportFragmentManager.findFragmentByTag(
                                    "epg_fragment"
                                ) as EpgFragment).checkSidebarIsOpen()
                            ) {
                                (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
                                    true
                                )
                            }
                            if (Common.isSelectedLocaleRTL(this@TVGuideActivity) && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && (supportFragmentManager.findFragmentByTag(
                                    "epg_fragment"
                                ) as EpgFragment).checkSidebarIsOpen()
                            ) {
                                (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).hideOptionsSidebar(
                                    true
                                )
                            }
                            return true
                        }
                    } catch (ignored: Exception) {
                    }
                    return false
                }

                // Back runs backPressed and still falls through to super.onKeyDown. onKeyUp below
                // never calls super, so nothing else runs when the key is released.
                KeyEvent.KEYCODE_BACK -> backPressed()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Outside full screen every key-up is consumed. In full screen the fragment's result is used,
     * or true if its call throws.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (fullScreen()) {
            return try {
                (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).onKeyUp(
                    keyCode,
                    event
                )
            } catch (ignored: Exception) {
                true
            }
        }
        return true
    }

    /**
     * The setters ignore failures, so with no fragment attached the index is simply not stored.
     */
    fun setCurrentlySelectedEPGDaysFilterIndex(index: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).currentlySelectedEPGDaysFilterIndex =
                index
        } catch (ignored: Exception) {
        }
    }

    fun setCurrentlySelectedEPGTimeOfDayFilterIndex(index: Int) {
        try {
            (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).currentlySelectedEPGTimeOfDayFilterIndex =
                index
        } catch (ignored: Exception) {
        }
    }

    /**
     * Only stores the flag; the key handling in this class does not read it.
     */
    fun shouldBlockLeftRightDPADEvent(shouldBlockLeftRightDPADEvent: Boolean) {
        this.shouldBlockLeftRightDPADEvent = shouldBlockLeftRightDPADEvent
    }

    fun showProgramGuideDateDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGDaysDialog()
    }

    fun showProgramGuideTimeOfDayDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showEPGTimeOfDayDialog()
    }

    fun showShadowBehindDialog() {
        (supportFragmentManager.findFragmentByTag("epg_fragment") as EpgFragment).showShadowBehindDialog()
    }

    companion object {
        const val SELECTED_CATEGORY_ID = "SELECTED_CATEGORY_ID"
        const val SELECTED_CATEGORY_NAME = "SELECTED_CATEGORY_NAME"
    }

}
