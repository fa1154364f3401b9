/*
 * Shows channel rows for one category, each row listing the programmes that overlap a chosen day
 * and time-of-day window. Changes to the category, day or time of day all end in loadGrid, which
 * reads the channels and each channel's EPG on the IO dispatcher and then swaps in a new adapter.
 * The hosting TVGuideActivity owns the category list and the filter setters, so the fragment must
 * be attached to that activity whenever guide() runs.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.TVGuideActivity
import com.lanletor.gxmaxtvboxapp.databinding.FragmentEpgBinding
import com.lanletor.gxmaxtvboxapp.model.EpgProgrammeModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// The TV guide's grid: the channels of the chosen category, each with its programmes from the EPG
// in SQLite for the chosen day and time of day. An options sidebar holds the filters. Nothing
// plays video here, so the guide is never full screen.
class EpgFragment : Fragment() {
    private var binding: FragmentEpgBinding? = null
    private var categoryID: String? = null
    private var categoryName: String? = null
    /**
     * Index into DAYS, where 0 is today; window() adds this many days to today's midnight, and
     * values outside 0..2 make programGuideSelectedDate throw.
     */
    var currentlySelectedEPGDaysFilterIndex = 0
    /**
     * Index into TIMES_OF_DAY, used by both window() and the labels, so it must stay within 0..4.
     */
    var currentlySelectedEPGTimeOfDayFilterIndex = 0
    val isPlayerInFullScreen = false
    val programGuideGrid: RecyclerView? get() = binding?.programguideGrid

    companion object {
        private val DAYS = listOf("Today", "Tomorrow", "In 2 days")
        /**
         * Each entry is a label with a start and an end hour, and the end hour is exclusive in
         * both window() and autoScrollToBestProgramme. All day overlaps every other entry.
         */
        private val TIMES_OF_DAY = listOf("All day" to (0 to 24), "Morning" to (6 to 12), "Afternoon" to (12 to 18),
            "Evening" to (18 to 24), "Night" to (0 to 6))

        /**
         * The ids travel in the arguments bundle, so onCreateView reads them back even after the
         * system recreates the fragment.
         */
        fun newInstance(categoryID: String?, categoryName: String?) = EpgFragment().apply {
            arguments = Bundle().apply {
                putString("categoryID", categoryID)
                putString("categoryName", categoryName)
            }
        }
    }

    val programGuideSelectedDate: String get() = DAYS[currentlySelectedEPGDaysFilterIndex]
    val programGuideSelectedTimeOfDay: String get() = TIMES_OF_DAY[currentlySelectedEPGTimeOfDayFilterIndex].first

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEpgBinding.inflate(inflater, container, false)
        categoryID = arguments?.getString("categoryID")
        categoryName = arguments?.getString("categoryName")
        binding!!.programguideGrid.layoutManager = LinearLayoutManager(requireContext())
        binding!!.clOptions.setOnClickListener { showOptionsSidebar() }
        // Day and time-of-day picks from the sidebar go through the activity's dialogs, not
        // through this fragment's choose().
        binding!!.clDayFilter.setOnClickListener { guide().showProgramGuideDateDialog() }
        binding!!.clTimeOfDay.setOnClickListener { guide().showProgramGuideTimeOfDayDialog() }
        binding!!.clJumpToLive.setOnClickListener { autoScrollToBestProgramme() }
        loadGrid()
        return binding!!.root
    }

    private fun guide() = requireActivity() as TVGuideActivity

    // The sidebar lists the guide's categories ("All", "Favourites" and each live category); the
    // one picked goes to the activity, which hands it back through userChangedCategory.
    private fun showOptionsSidebar() {
        val list = binding!!.llEpgCategories
        list.removeAllViews()
        // If the activity has no category list, the sidebar opens empty.
        for (category in guide().liveListDetailAvailable ?: arrayListOf()) {
            val item = layoutInflater.inflate(R.layout.item_epg_category, list, false) as TextView
            item.text = category.liveStreamCategoryName
            item.setOnClickListener {
                guide().handleCategoryClick(category.liveStreamCategoryID, category.liveStreamCategoryName)
                hideOptionsSidebar(true)
            }
            list.addView(item)
        }
        binding!!.llOptionsSidebar.visibility = View.VISIBLE
        binding!!.clDayFilter.requestFocus()
    }

    // The chosen day and time of day, as a window in milliseconds.
    private fun window(): Pair<Long, Long> {
        val (from, to) = TIMES_OF_DAY[currentlySelectedEPGTimeOfDayFilterIndex].second
        val day = Calendar.getInstance()
        // Clearing the time fields gives midnight of the current day in the device's default time
        // zone.
        day.set(Calendar.HOUR_OF_DAY, 0); day.set(Calendar.MINUTE, 0); day.set(Calendar.SECOND, 0); day.set(Calendar.MILLISECOND, 0)
        day.add(Calendar.DAY_OF_YEAR, currentlySelectedEPGDaysFilterIndex)
        // Example: Tomorrow (index 1) with Morning (6 to 12) gives tomorrow's midnight plus
        // 21,600,000 ms up to plus 43,200,000 ms, which is 06:00 to 12:00 tomorrow.
        return day.timeInMillis + from * 3_600_000L to day.timeInMillis + to * 3_600_000L
    }

    private fun loadGrid() {
        binding?.tvEpgTitle?.text = "$categoryName · $programGuideSelectedDate · $programGuideSelectedTimeOfDay"
        binding?.programguideDayFilter?.text = programGuideSelectedDate
        binding?.programguideTimeOfDayFilter?.text = programGuideSelectedTimeOfDay
        binding?.pbEpgLoader?.visibility = View.VISIBLE
        lifecycleScope.launch {
            val (start, end) = window()
            val rows = withContext(Dispatchers.IO) {
                val db = Common.liveStreamDBHandler!!
                // "0" asks the database for category id "-5", and "-1" takes the in-memory
                // favourites list. Any other id, null included, is passed to the category query.
                val channels: List<LiveStreamsDBModel> = when (categoryID) {
                    "0" -> db.getAllLiveStreasWithCategoryId("-5", "live", false)
                    "-1" -> AppConst.liveFavouritesList
                    else -> db.getAllLiveStreasWithCategoryId(categoryID, "live", false)
                }
                // A programme is kept when it overlaps the window, which means it ends after the
                // start and begins before the end. For example, a programme from 11:30 to 12:30
                // appears under both Morning and Afternoon.
                channels.map { channel -> channel to db.getEPG(channel.epgChannelId).filter { it.stop > start && it.start < end } }
            }
            binding?.programguideGrid?.adapter = GridAdapter(rows)
            binding?.pbEpgLoader?.visibility = View.GONE
        }
    }

    private inner class GridAdapter(val rows: List<Pair<LiveStreamsDBModel, List<EpgProgrammeModel>>>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Times are formatted in the device's default time zone, with each programme's start in
         * milliseconds passed to format as a Number.
         */
        private val time = SimpleDateFormat("HH:mm", Locale.US)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_epg_row, parent, false)) {}

        override fun getItemCount() = rows.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val (channel, programmes) = rows[position]
            holder.itemView.findViewById<TextView>(R.id.tv_epg_channel).text = channel.name
            // Programmes are joined with three spaces, for example "20:00 News   20:30 Weather",
            // and a channel with nothing in the window shows the no_programme string.
            holder.itemView.findViewById<TextView>(R.id.tv_epg_programmes).text =
                if (programmes.isEmpty()) getString(R.string.no_programme)
                else programmes.joinToString("   ") { time.format(it.start) + " " + it.title }
        }
    }

    /**
     * The day and time-of-day indices are kept, and only the category changes before the reload.
     */
    fun userChangedCategory(categoryID: String?, categoryName: String?) {
        this.categoryID = categoryID
        this.categoryName = categoryName
        loadGrid()
    }

    fun checkSidebarIsOpen() = binding?.llOptionsSidebar?.visibility == View.VISIBLE

    fun hideOptionsSidebar(focusGrid: Boolean) {
        binding?.llOptionsSidebar?.visibility = View.GONE
        if (focusGrid) binding?.programguideGrid?.requestFocus()
    }

    // Focus goes back to the top only when it is somewhere below the first channel.
    fun shouldResetFocusToTop(): Boolean {
        val grid = binding?.programguideGrid ?: return false
        val focused = grid.focusedChild ?: return false
        // getChildAdapterPosition returns -1 for a view with no adapter position, which, like
        // position 0, gives false.
        return grid.getChildAdapterPosition(focused) > 0
    }

    fun resetFocusToTop() {
        binding?.programguideGrid?.scrollToPosition(0)
        binding?.programguideGrid?.getChildAt(0)?.requestFocus()
    }

    // Shows today's programmes for the time of day that holds now.
    fun autoScrollToBestProgramme() {
        currentlySelectedEPGDaysFilterIndex = 0
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        // indexOfLast prefers the narrow ranges over All day, which covers every hour. Hour 14
        // matches All day and Afternoon and picks Afternoon (2), while hour 3 picks Night (4).
        // Because All day always matches, the result is never -1.
        currentlySelectedEPGTimeOfDayFilterIndex = TIMES_OF_DAY.indexOfLast { (_, range) -> hour in range.first until range.second }
        loadGrid()
    }

    fun checkLoaderisVisible() = binding?.pbEpgLoader?.visibility == View.VISIBLE

    private fun choose(items: List<String>, chosen: (Int) -> Unit) {
        showShadowBehindDialog()
        // A pick first runs the callback and then reloads. Dismissal, whether by a pick or by
        // Back, hides the shadow through the dismiss listener.
        AlertDialog.Builder(requireContext()).setItems(items.toTypedArray()) { _, which -> chosen(which); loadGrid() }
            .setOnDismissListener { hideShadowBehindDialog() }.show()
    }

    /**
     * The picked index is handed to the activity's setter rather than stored here, and loadGrid
     * then reads currentlySelectedEPGDaysFilterIndex.
     */
    fun showEPGDaysDialog() = choose(DAYS) { guide().setCurrentlySelectedEPGDaysFilterIndex(it) }

    fun showEPGTimeOfDayDialog() = choose(TIMES_OF_DAY.map { it.first }) { guide().setCurrentlySelectedEPGTimeOfDayFilterIndex(it) }

    fun showShadowBehindDialog() {
        binding?.viewDialogShadow?.visibility = View.VISIBLE
    }

    fun hideShadowBehindDialog() {
        binding?.viewDialogShadow?.visibility = View.GONE
    }

    // Only a full-screen player would take keys or Back here, and the guide plays nothing.
    fun onBackPress() {
    }

    /**
     * Returning false reports the key as not handled.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?) = false

    fun onKeyUp(keyCode: Int, event: KeyEvent?) = false
}
