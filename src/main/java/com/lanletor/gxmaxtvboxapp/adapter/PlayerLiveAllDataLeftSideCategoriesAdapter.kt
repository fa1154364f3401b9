/*
 * Shows the live TV categories as a list. Each row has a name, a channel count and a lock icon for
 * categories in the adult block list. Both lists start from Common.getLiveCategoriesList().
 * filteredData backs the visible rows, and allLiveCategories keeps the full set that ItemFilter
 * searches and loadAllCategories restores. A click stores the row's holder and position. Unlocked
 * rows load at once through loadCategory, and locked rows first open a parental PIN dialog whose
 * success callbacks call loadCategory with the stored values. Favourite ("-1") and recent ("-6")
 * counts come either from global lists or from an asynchronous local-database query, depending on
 * the storage mode.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.callback.CustomKeyboardCallbackListener
import com.lanletor.gxmaxtvboxapp.callback.FirstTimeParentalCodeSetupDialogCallback
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.AdultBlockContentModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Selection, locking and loading only act when context is a DashboardTVActivity. With any other
 * context the rows still bind, but clicks do nothing.
 */
class PlayerLiveAllDataLeftSideCategoriesAdapter(
    private val context: Context?,
    private var selectedCategoryID: String?,
    private val listViewType: String?,
    private val fromRadio: String?,
    liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<PlayerLiveAllDataLeftSideCategoriesAdapter.ViewHolder>(), Filterable,
    CustomKeyboardCallbackListener, FirstTimeParentalCodeSetupDialogCallback {

    private val liveStreamDBHandler = liveStreamDBHandler
    /**
     * allLiveCategories is not modified after init in this class, so the filter always searches
     * the starting set. filteredData is replaced by publishResults and loadAllCategories, and its
     * counters at indexes 1 and 2 are edited in place.
     */
    private var allLiveCategories = ArrayList<LiveStreamCategoryIdDBModel>()
    private var filteredData = ArrayList<LiveStreamCategoryIdDBModel>()
    private val mFilter = ItemFilter()

    /**
     * One handler on the main looper is shared by every row's focus listener. Clearing it
     * therefore cancels a pending name selection from any row, not just the current one.
     */
    private var handlerCategoryNameScroller: Handler? = null
    /**
     * -1 means no row has been clicked yet. Both values are set on click and read again by the PIN
     * dialog callbacks.
     */
    private var currentlySelectedPosition = -1
    private var currentlySelectedHolder: ViewHolder? = null

    init {
        // If getLiveCategoriesList returns null, both lists start empty and the adapter shows no
        // rows.
        this.allLiveCategories.addAll(Common.getLiveCategoriesList() ?: ArrayList())
        this.filteredData.addAll(Common.getLiveCategoriesList() ?: ArrayList())
        handlerCategoryNameScroller = Handler(Looper.getMainLooper())
    }

    @SuppressLint("ResourceType", "NotifyDataSetChanged")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // region checking if the category is blocked
        var isBlocked = "false"
        try {
            if (context is DashboardTVActivity) {
                // An empty adult list leaves every row unlocked. Example: if the list holds
                // category IDs "12" and "40", a row with ID "40" matches at j = 1, the loop stops,
                // and the lock icon is shown.
                if (AppConst.adultCategoryIDList.isNotEmpty()) {
                    for (j in 0 until AppConst.adultCategoryIDList.size) {
                        val adultBlockData: AdultBlockContentModel? = AppConst.adultCategoryIDList[j]
                        if (adultBlockData?.categoryID == filteredData[position].liveStreamCategoryID) {
                            isBlocked = "block"
                            break
                        }
                    }
                    if (isBlocked == "block") {
                        isBlocked = "true"
                        holder.lockIcon?.visibility = View.VISIBLE
                    } else {
                        isBlocked = "false"
                        holder.lockIcon?.visibility = View.GONE
                    }
                } else {
                    isBlocked = "false"
                    holder.lockIcon?.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
        }
        // endregion

        // region getting the category and assigning it in ui
        try {
            val categoryName = filteredData[position].liveStreamCategoryName
            // Text is only written for a non-empty name. A null or empty name leaves whatever the
            // view already held.
            if (categoryName.isNullOrEmpty().not()) {
                holder.tvCategoryName?.text = categoryName!!
            }
            // For the favourites row, liveStreamCounter is not used. Firebase mode shows the size
            // of the in-memory list, local mode queries the database, and any other mode leaves
            // the count text as it was.
            if (filteredData[position].liveStreamCategoryID == "-1") {
                if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
                    holder.tvCategoryCount?.text = AppConst.liveFavouritesList.size.toString()
                } else if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {
                    fetchFavoritesFromLocalDB(holder)
                }
            } else if (filteredData[position].liveStreamCategoryID == "-6") {
                if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
                    holder.tvCategoryCount?.text = AppConst.liveRecentList.size.toString()
                } else if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_LOCAL) {
                    fetchRecentChannelsFromLocalDB(holder)
                }

            } else {
                // Ordinary rows show the stored counter followed by a space, so a counter of 57
                // shows "57 ".
                val count = (filteredData[position].liveStreamCounter.toString() + " ")
                if (count.isNotEmpty() && (filteredData[position].liveStreamCategoryID != "-6" || filteredData[position].liveStreamCategoryID != "-1")) {
                    holder.tvCategoryCount?.text = count
                }
            }

            //region on category clicked
            holder.containerLiveCategory?.setOnClickListener {
                currentlySelectedHolder = holder
                currentlySelectedPosition = position

                // A locked row loads nothing here. Loading happens later, from whichever dialog
                // callback reports success.
                if (isBlocked == "true") {
                    try {
                        if (context != null && context is DashboardTVActivity) {
                            if (context.selectedLiveCategoryID != filteredData[position].liveStreamCategoryID) {
                                showPasswordDialog()
                            }
                        }
                    } catch (e: Exception) {
                    }
                } else {
                    try {
                        if (context != null && context is DashboardTVActivity) {
                            if (context.selectedLiveCategoryID != filteredData[position].liveStreamCategoryID) {
                                loadCategory(currentlySelectedHolder,currentlySelectedPosition)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
            //endregion

            //region checking if the category in adapter id matches to the clicked category id
            if (selectedCategoryID == filteredData[position].liveStreamCategoryID) {
                if (context is DashboardTVActivity) {
                    context.selectedLiveCategoryID =
                        selectedCategoryID!!
                }
                holder.containerLiveCategory?.setBackgroundResource(R.drawable.selector_live_selected_item)
                holder.tvCategoryName?.setTextColor(
                    ResourcesCompat.getColor(
                        context?.resources!!,
                        R.color.white,
                        null
                    )
                )
                holder.tvCategoryCount?.setTextColor(
                    ResourcesCompat.getColor(
                        context?.resources!!,
                        R.color.white,
                        null
                    )
                )
            } else {
                // Unselected rows use the theme's textColor attribute and the normal item
                // selector. This resets rows that were highlighted before being recycled.
                val color = Common.getColorAccordingToTheme(context, R.attr.textColor)
                holder.containerLiveCategory?.setBackgroundResource(R.drawable.selector_categories_items)
                holder.tvCategoryName?.setTextColor(color)
                holder.tvCategoryCount?.setTextColor(color)
            }
            //endregion

            // region category on focus change methods
            holder.containerLiveCategory?.onFocusChangeListener = OnFocusChangeAccountListener(
                holder,
                position
            )

            // endregion
        } catch (e: Exception) {
        }

        // endregion
    }

    /**
     * Every list type inflates the same row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view: View? = LayoutInflater.from(parent.context).inflate(
                R.layout.live_categories_adapter,
                parent,
                false
            )
        return ViewHolder(view)
    }

    /**
     * Local Database Favorite Method
     */
    private fun fetchFavoritesFromLocalDB(holder: ViewHolder) {
        // The count is hidden while the database is queried on the IO dispatcher, then shown on
        // the main thread. A holder recycled meanwhile for another row keeps that row's count.
        lifecycleScope.launch(Dispatchers.Main) {

            try {
                // The count stays hidden until the query finishes, so a recycled view does not
                // briefly show a stale number.
                holder.tvCategoryCount?.visibility = View.GONE
            } catch (e: Exception) {
            }
            // A null database handler, a null context (through the !!) or a failing query all
            // leave the count at 0.
            val favoritesCount = withContext(Dispatchers.IO) {
                var liveFavouritesCount = 0
                try {
                    if (liveStreamDBHandler != null) {
                        liveFavouritesCount =
                            liveStreamDBHandler.getFavouriteCount(
                                "live",
                                Common.getUserID(context!!)
                            )
                    } else {
                        liveFavouritesCount = 0
                    }
                } catch (e: Exception) {
                }
                liveFavouritesCount
            }
            try {
                // A negative result leaves the count hidden.
                if (favoritesCount >= 0) {
                    // After recycling, adapterPosition can be -1; getOrNull then returns null, so
                    // the text is not set, but the view is still made visible.
                    if (filteredData.getOrNull(holder.adapterPosition)?.liveStreamCategoryID == "-1")
                        holder.tvCategoryCount?.text = favoritesCount.toString()
                    holder.tvCategoryCount?.visibility = View.VISIBLE
                }

            } catch (e: Exception) {
            }
        }
    }

    /**
     * Local Database Recent Method
     */
    private fun fetchRecentChannelsFromLocalDB(holder: ViewHolder) {
        // Same pattern as the favourites count, using the recently watched count. A null handler
        // or a failing query yields 0.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                holder.tvCategoryCount?.visibility = View.GONE
            } catch (e: Exception) {
            }
            val liveRecentCount = withContext(Dispatchers.IO) {
                var liveRecentCount = 0
                try {
                    liveRecentCount = liveStreamDBHandler?.liveRecentlyWatchedCount() ?: 0
                } catch (e: Exception) {
                }
                liveRecentCount
            }
            try {
                if (liveRecentCount >= 0) {
                    // The text is only written if the holder still shows the "-6" row when the
                    // query returns.
                    if (filteredData.getOrNull(holder.adapterPosition)?.liveStreamCategoryID == "-6")
                        holder.tvCategoryCount?.text = liveRecentCount.toString()
                    holder.tvCategoryCount?.visibility = View.VISIBLE
                }

            } catch (e: Exception) {
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun loadCategory(holder: ViewHolder?, position: Int) {
        if (context is DashboardTVActivity) {
            // Updating selectedCategoryID before notifyDataSetChanged lets the rebind highlight the
            // new row and clear the old one.
            selectedCategoryID = filteredData[position].liveStreamCategoryID
            // The clicked holder is highlighted immediately, before the full rebind below runs.
            // The holder may be null, in which case only the rebind updates the highlight.
            holder?.containerLiveCategory?.setBackgroundResource(R.drawable.selector_live_selected_item)
            holder?.tvCategoryName?.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.white,
                    null
                )
            )
            holder?.tvCategoryCount?.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.white,
                    null
                )
            )

            // The activity loads the channels for the chosen category. notifyDataSetChanged then
            // rebinds every row against the new selectedCategoryID.
            context.loadLiveCategoryData(filteredData[position].liveStreamCategoryID!!)
            notifyDataSetChanged()
        }
    }

    private fun showPasswordDialog() {
        // Without a PIN, the setup dialog is shown and answers through the onParentalCodeSetup
        // callbacks. With a PIN, the password dialog is shown and answers through
        // onSubmitButtonPressed or onCancelButtonPressed.
        if (context is DashboardTVActivity && !Common.isParentalPinSet(context)) {
            Common.showFirstTimeParentalCodeSetupDialog(context, this)
        } else if (context is DashboardTVActivity) {
            Common.showPasswordDialog(
                context as DashboardTVActivity,
                this,
                lifecycleScope
            )
        }
    }

    //region add favorites to recycler view
    fun addFavoritesInAdapter(
        favoriteList: ArrayList<LiveStreamsDBModel>
    ) {
        // Index 1 is expected to be the favourites row; the ID check stops a counter being written
        // to another row after filtering. Binding for "-1" ignores liveStreamCounter, so it is the
        // notifyItemChanged rebind that refreshes the shown count. A list shorter than two rows
        // throws, the exception is swallowed, and nothing changes.
        try {
            if (filteredData.isNotEmpty()) {
                if (filteredData[1]?.liveStreamCategoryID == "-1") {
                    filteredData[1]?.liveStreamCounter = favoriteList.size
                }
                notifyItemChanged(1)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * The recent-channels counterpart: index 2 is expected to be the "-6" row. A list shorter than
     * three rows throws inside the try, and nothing changes.
     */
    fun addRecentInAdapter(
        recentList: ArrayList<LiveStreamsDBModel>
    ) {
        try {
            if (filteredData.isNotEmpty() && filteredData[2] != null) {
                if (filteredData[2]?.liveStreamCategoryID == "-6") {
                    filteredData[2]?.liveStreamCounter = recentList.size
                }
                notifyItemChanged(2)
            }
        } catch (e: Exception) {
        }

    }
    //endregion

    //region update values on un favorites
    fun allFavoritesRemoved() {
        // Resets the favourites counter and rebinds index 1. The rebind refetches the displayed
        // count from the global list or the database.
        try {
            if (filteredData.isNotEmpty()) {
                if (filteredData[1]?.liveStreamCategoryID == "-1") {
                    filteredData[1]?.liveStreamCounter = 0
                }
                notifyItemChanged(1)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Resets the recent counter and rebinds index 2, with the same ID guard as addRecentInAdapter.
     */
    fun allRecentChannelsRemoved() {
        try {
            if (filteredData.isNotEmpty()) {
                if (filteredData[2]?.liveStreamCategoryID == "-6") {
                    filteredData[2]?.liveStreamCounter = 0
                }
                notifyItemChanged(2)
            }

        } catch (e: Exception) {
        }
    }
    //endregion


    //region setting up custom on focus change for left side categories
    inner class OnFocusChangeAccountListener(
        private val holder: ViewHolder?,
        private val position: Int
    ) : View.OnFocusChangeListener {
        /**
         * On focus, it sets the player-release flag, tells the activity which index is focused,
         * and marks the name view selected after 1.5 seconds. On focus loss, it deselects the name
         * at once and drops any pending selection.
         */
        @SuppressLint("ResourceType")
        override fun onFocusChange(view: View, hasFocus: Boolean) {
            if (hasFocus) {
                AppConst.shouldReleaseLiveFragmentPlayer = true
                if (context is DashboardTVActivity) {
                    context.currentlyFocusedCategoryIndex =
                        position
                }
                try {
                    // Clearing before posting means a fast move across several rows leaves only
                    // the last row's delayed selection pending.
                    handlerCategoryNameScroller?.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                }
                try {
                    handlerCategoryNameScroller?.postDelayed({
                        holder?.tvCategoryName?.isSelected = true
                    }, 1500)
                } catch (e: Exception) {
                }
            } else {
                holder?.tvCategoryName?.isSelected = false
                try {
                    handlerCategoryNameScroller?.removeCallbacksAndMessages(null)
                } catch (e: Exception) {
                }
            }
        }

    }
    //endregion

    override fun getFilter(): Filter {
        return mFilter
    }


    inner class ItemFilter : Filter() {
        /**
         * The Filter base class runs performFiltering on a worker thread. It reads only
         * allLiveCategories, which this class does not change after construction.
         */
        override fun performFiltering(constraint: CharSequence): FilterResults {
            // The query is lowercased, and each name is tried both lowercased and as written.
            // Example: "Sport" becomes "sport" and matches "SPORTS HD" through the lowercased
            // name. An empty query matches every named category.
            val filterString = constraint.toString().lowercase(Locale.ROOT)
            val results = FilterResults()
            val list = allLiveCategories
            val count = list.size
            val matches = ArrayList<LiveStreamCategoryIdDBModel>(count)
            var category: LiveStreamCategoryIdDBModel
            var i = 0
            while (i < count) {
                category = list[i]
                // A category with a null name matches no query.
                if (category.liveStreamCategoryName?.lowercase(Locale.ROOT)
                        ?.contains(filterString) == true
                    || category.liveStreamCategoryName?.contains(filterString) == true
                ) {
                    matches.add(category)
                }
                i++
            }
            results.values = matches
            results.count = matches.size
            return results
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            try {
                filteredData.clear()
                filteredData.addAll(results.values as ArrayList<LiveStreamCategoryIdDBModel>)
                notifyDataSetChanged()
                if (filteredData.size == 0) {
                    if (context is DashboardTVActivity) {
                        context.noCategoryFound()
                    }
                } else {
                    if (context is DashboardTVActivity) {
                        context.hideNoCategoryFound()
                    }
                }
            } catch (e: Exception) {
            }
        }

    }


    override fun getItemCount(): Int {
        return filteredData.size
    }

    /**
     * Category IDs are parsed as numbers, so "-1" gives -1. A non-numeric or null ID throws inside
     * the try, and 0 is returned, as it is for an empty list.
     */
    override fun getItemId(position: Int): Long {
        try {
            if (filteredData.isNotEmpty()) {
                return filteredData[position].liveStreamCategoryID?.toLong()!!
            }
        } catch (e: Exception) {
        }
        return 0
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadAllCategories() {
        try {
            filteredData.clear()
            filteredData.addAll(allLiveCategories)
            notifyDataSetChanged()
        } catch (e: Exception) {
        }
    }

    /**
     * All four views are looked up with !!, so the row layout must contain every one of these IDs
     * or the holder constructor throws.
     */
    class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {

        var tvCategoryName: TextView? = view!!.findViewById<TextView>(R.id.tv_category_name)!!
        var tvCategoryCount: TextView? = view!!.findViewById<TextView>(R.id.tv_category_count)!!
        var containerLiveCategory: ConstraintLayout? = view!!.findViewById<ConstraintLayout>(R.id.cl_live_category)!!
        var lockIcon: ImageView? = view!!.findViewById<ImageView>(R.id.iv_lock_icon)!!
    }

    /**
     * Cancelling the password dialog loads nothing and leaves the current selection unchanged.
     */
    override fun onCancelButtonPressed() {
    }

    /**
     * Loads the category stored by the last click, using that click's holder and position.
     */
    override fun onSubmitButtonPressed() {
        loadCategory(currentlySelectedHolder,currentlySelectedPosition)
    }

    // The first-time PIN setup: once a PIN is set the category opens; cancelled, it stays locked.
    override fun onParentalCodeSetupCancel() {
    }

    /**
     * Uses the holder and position stored when the locked row was clicked.
     */
    override fun onParentalCodeSetupSuccess() {
        loadCategory(currentlySelectedHolder,currentlySelectedPosition)
    }
}
