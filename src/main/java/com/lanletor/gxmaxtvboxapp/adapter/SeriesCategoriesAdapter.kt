/*
 * Shows series as a vertical list of category rows, and each row holds its own horizontal D-pad
 * poster list fed by SeriesPosterAdapter. Row 0 may be a favourites row, marked by category ID
 * "-1". The add, update and remove methods insert that row, overwrite it in place or drop it. They
 * then call back into DashboardTVActivity so its top-picks and continue-watching adapters refresh
 * too. Those calls also depend on the shared flags in AppConst: seriesStreamIDsToNotify and
 * isSeriesFragmentResumedFrom. categoriesList is the caller's own list object, so every change
 * made here is visible to the caller as well.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.SeriesModelClass
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ParentAlignment
import java.util.ArrayList

class SeriesCategoriesAdapter(
    private val context: Context, private val categoriesList: ArrayList<SeriesModelClass>,
    private val posterBGColorPalleteView:View,
    private val lifecycleScope: androidx.lifecycle.LifecycleCoroutineScope,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String

) :
    RecyclerView.Adapter<SeriesCategoriesAdapter.ViewHolder>() {

    /**
     * Binds one category row and wires a fresh SeriesPosterAdapter into its inner list on every
     * bind, so a recycled holder never keeps posters from another category. Any exception is
     * swallowed and leaves the holder as it was.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Rows with an empty series list are still counted by getItemCount, so they are
            // collapsed in the else branch rather than removed.
            if (categoriesList[position].getSeriesList().size > 0) {
                if(Common.isSelectedLocaleRTL(context)){
                    // The favourites row ("-1") counts its actual series, for example 7 items
                    // gives "7". Other rows use the stored counter, and a null counter shows as 0.
                    val liveStreamCounter = if (categoriesList[position].getLiveStreamCategoryID() == "-1") {
                        categoriesList[position].getSeriesList().size
                    }
                    else categoriesList[position].getLiveStreamCounter() ?: 0
                    // The RTL string takes the count first and the name second, while the LTR
                    // string below takes the name first and the count second.
                    holder.categoryName.text =context.getString(
                        R.string.vod_title_count_rtl,
                        liveStreamCounter.toString(),
                        categoriesList[position].getLiveStreamCategoryName())
                }else{
                    val liveStreamCounter = if (categoriesList[position].getLiveStreamCategoryID() == "-1") {
                        categoriesList[position].getSeriesList().size
                    }
                    else categoriesList[position].getLiveStreamCounter() ?: 0
                    holder.categoryName.text =context.getString(
                        R.string.vod_title_count,
                        categoriesList[position].getLiveStreamCategoryName(),
                        liveStreamCounter.toString())
                }
                // Lays out extra items before the start edge equal to half the row width, so a
                // 1920 px row keeps an extra 960 px of posters ready when scrolling back. No extra
                // space is laid out past the end.
                holder.mainRecyclerView.setExtraLayoutSpaceStrategy(object :
                    ExtraLayoutSpaceStrategy {
                    override fun calculateStartExtraLayoutSpace(view: RecyclerView.State): Int {
                        return holder.mainRecyclerView.width / 2
                    }
                    override fun calculateEndExtraLayoutSpace(view: RecyclerView.State): Int {
                        return 0
                    }
                })

                // The current index position is unwrapped with !!, so a row without one throws
                // here and the outer catch skips the rest of the binding. The last argument is the
                // title text "name (counter)", built from the raw counter and not from the
                // computed count above.
                val posterAdapter = SeriesPosterAdapter(
                    context,
                    categoriesList[position].getSeriesList(),
                    posterBGColorPalleteView,
                    categoriesList[position].getCurrentIndexPosition()!!,
                    lifecycleScope,
                    liveStreamDBHandler,
                    firebaseDBReference,
                    rootNode,
                    categoriesList[position].getLiveStreamCategoryName()+" ("+categoriesList[position].getLiveStreamCounter()+")"
                )
                val sVerticalPx = Common.convertPixeltoDp(35, context)
                // Aligns the focused poster against the minimum edge with the offset above and a
                // 0.45 fraction of the parent.
                val sConfig = ParentAlignment(
                    ParentAlignment.Edge.MIN,
                    sVerticalPx,
                    0.45f,
                    true,
                    false
                )
                holder.mainRecyclerView.setParentAlignment(sConfig, true)

                val interpolator = LinearInterpolator()
                // Each D-pad step scrolls for a fixed 200 ms at constant speed, whatever the
                // distance dx/dy, because one LinearInterpolator is shared by both callbacks.
                holder.mainRecyclerView.setSmoothScrollBehavior(object :
                    DpadRecyclerView.SmoothScrollByBehavior {
                    override fun configSmoothScrollByDuration(
                        dx: Int,
                        dy: Int
                    ): Int {
                        return 200
                    }

                    override fun configSmoothScrollByInterpolator(
                        dx: Int,
                        dy: Int
                    ): Interpolator {
                        return interpolator
                    }
                })

                // Stops focus from leaving the row through either end, so horizontal D-pad presses
                // at the first or last poster stay inside this row.
                holder.mainRecyclerView.setFocusOutAllowed(false, false)
                holder.mainRecyclerView.adapter = posterAdapter
                // The visibilities are reset because a recycled holder may have been hidden
                // earlier by the empty-row branch.
                holder.rootContainer.visibility = View.VISIBLE
                holder.categoryName.visibility = View.VISIBLE
                holder.mainRecyclerView.visibility = View.VISIBLE
            }
            else{
                //in case series list exists on some category but have no series in it ...
                holder.rootContainer.visibility = View.GONE
                // The title and the inner list are hidden along with the container so that none of
                // them keeps focusable space.
                holder.categoryName.visibility = View.GONE
                holder.mainRecyclerView.visibility= View.GONE
            }
        }catch (_: Exception){}
    }

    /**
     * The RTL locale check runs when each holder is created. Both layouts must contain
     * mainRecyclerView, category_name and rootContainer for ViewHolder to bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if(Common.isSelectedLocaleRTL(context)){
            ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.poster_layout_rtl, parent, false))
        } else{
            ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.poster, parent, false))
        }
    }

    /**
     * Puts the favourites row into slot 0, or refreshes it, and then notifies other dashboard
     * lists according to mode and source. Nothing happens when the list is empty.
     */
    fun addFavoritesInAdapter(
        favoriteSeriesModelClass: SeriesModelClass,
        mode: Int,
        source: String?,
        sourceExtra: String?,
        categoryId: String?
    ) {
        if (categoriesList.size > 0) {
            // the favourites row is marked with category ID "-1"
            if (categoriesList[0].getLiveStreamCategoryID()!! != "-1") {
                // Inserting at index 0 shifts every existing row down by one, for example row 3
                // becomes row 4.
                try {
                    categoriesList.add(0, favoriteSeriesModelClass)
                    notifyItemInserted(0)

                    // Mode 1 is handled here, so the branches below only ever see modes other than
                    // 1.
                    if (mode == 1) {
                        (context as? DashboardTVActivity)?.let {
                            it.favoriteRowInsertedSeriesFirstTime(source)
                            it.notifyTopPicksAdapter(categoryId.toString())
                            it.notifySeriesContinueWatchingAdapterFavorites(categoryId)
                        }
                    } else {
                        if (source == "top_picks") {
                            // Here and in the continue_watching branch the whole list is redrawn,
                            // and then the opposite dashboard list is refreshed. Each source
                            // refreshes the list it did not come from.
                            notifyDataSetChanged()
                            (context as? DashboardTVActivity)?.notifySeriesContinueWatchingAdapter()
                        } else if (source == "continue_watching") {
                            notifyDataSetChanged()
                            (context as? DashboardTVActivity)?.notifyTopPicksAdapter()
                        } else if (source == "updateFromfirebase") {
                            // Because mode 1 was handled above, this branch runs for mode 0 or
                            // below, and mode 2 or above takes the else branch. Only the first
                            // path gathers the favourite series IDs for the top-picks refresh.
                            val list = if (mode < 2) {
                                val itemIDlist = ArrayList<String>()
                                try {
                                    if (favoriteSeriesModelClass.getSeriesList().isNotEmpty()) {
                                        favoriteSeriesModelClass.getSeriesList().forEach { item ->
                                            if (item != null && item.getSeriesID() != null) {
                                                itemIDlist.add(item.getSeriesID().toString())
                                            }
                                        }
                                    }
                                } catch (_: Exception) {
                                }

                                (context as? DashboardTVActivity)?.notifyTopPicksAdapterAfterResume(itemIDlist)
                                (context as? DashboardTVActivity)?.favoriteRowInsertedSeriesFirstTime(source)
                                (context as? DashboardTVActivity)?.notifySeriesContinueWatchingAdapterFavorites(categoryId)
                                // An empty shared ID set ends the method early, so no sub-adapter
                                // is notified. Otherwise a copy is taken, so later changes to the
                                // shared set do not alter this list.
                                if (AppConst.seriesStreamIDsToNotify.isEmpty()) return
                                ArrayList(AppConst.seriesStreamIDsToNotify)
                            } else {
                                (context as? DashboardTVActivity)?.notifyTopPicksAdapter()
                                (context as? DashboardTVActivity)?.notifySeriesContinueWatchingAdapter()
                                if (AppConst.seriesStreamIDsToNotify.isEmpty()) return
                                ArrayList(AppConst.seriesStreamIDsToNotify)
                            }
                            (context as? DashboardTVActivity)?.notifySubAdapterWithStreamIDAfterResumeSeries(
                                list
                            )
                        } else if (source == "resumed") {
                            (context as? DashboardTVActivity)?.let {
                                it.notifyTopPicksAdapter(categoryId.toString())
                                it.notifySeriesContinueWatchingAdapterFavorites(categoryId)
                                it.favoriteRowInsertedSeriesFirstTime(source)
                            }
                        } else {
                            (context as? DashboardTVActivity)?.let {
                                it.notifyTopPicksAdapter(categoryId.toString())
                                it.notifySeriesContinueWatchingAdapterFavorites(categoryId)
                            }
                        }
                    }
                } catch (_: Exception) {
                }
            } else {
                // A favourites row already exists, so its fields are overwritten in place instead
                // of inserting a second "-1" row. The counter is reset to the new series count,
                // for example 4 favourites gives 4.
                val favoritesRow = categoriesList[0].apply {
                    setLiveStreamCategoryName(favoriteSeriesModelClass.getLiveStreamCategoryName())
                    setLiveStreamCategoryID(favoriteSeriesModelClass.getLiveStreamCategoryID())
                    setSeriesList(favoriteSeriesModelClass.getSeriesList())
                    setLiveStreamCounter(favoriteSeriesModelClass.getSeriesList().size)
                }
                categoriesList[0] = favoritesRow
                notifyItemChanged(0)

                // A null source stops here after the single-row refresh. A source that matches no
                // case below also ends after that refresh.
                if (source == null) return
                when (source) {
                    "continue_watching" -> {
                        notifyDataSetChanged()
                        (context as? DashboardTVActivity)?.notifyTopPicksAdapter()
                    }
                    "" -> {
                        (context as DashboardTVActivity).let {
                            it.notifyTopPicksAdapter(categoryId.toString())
                            it.notifySeriesContinueWatchingAdapterFavorites(categoryId)
                        }
                    }
                    "top_picks" -> {
                        notifyDataSetChanged()
                        (context as? DashboardTVActivity)?.notifySeriesContinueWatchingAdapter()
                    }
                    "updateFromfirebase" -> {
                        try {
                            (context as? DashboardTVActivity)?.notifyTopPicksAdapter(categoryId)
                            (context as? DashboardTVActivity)?.notifySeriesContinueWatchingAdapterFavorites(categoryId)
                            // The shared ID set is copied before it is handed on, and an empty set
                            // skips the sub-adapter notification.
                            if (AppConst.seriesStreamIDsToNotify.isEmpty()) return
                            val list = ArrayList<String>().apply {
                                addAll(AppConst.seriesStreamIDsToNotify)
                            }
                            (context as? DashboardTVActivity)?.notifySubAdapterWithStreamIDAfterResumeSeries(
                                list
                            )
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Appends a page of rows and announces only the new range. For example, with 10 rows and 5 new
     * ones it calls notifyItemRangeInserted(10, 5). The loader is hidden only if the append did
     * not throw.
     */
    fun addMoreData(dataItemList: ArrayList<SeriesModelClass>) {
        try {
            val currentSize = categoriesList.size
            categoriesList.addAll(dataItemList)
            notifyItemRangeInserted(currentSize, dataItemList.size)
            (context as? DashboardTVActivity)?.hideLoader()
        } catch (e: Exception) {
        }
    }


    override fun getItemCount(): Int {
        return categoriesList.size
    }

    /**
     * Looks up the three views once when the holder is created. onBindViewHolder then reuses them
     * on every bind.
     */
    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var mainRecyclerView: DpadRecyclerView = itemView.findViewById(R.id.mainRecyclerView)
        var categoryName: TextView = itemView.findViewById(R.id.category_name)
        var rootContainer: ConstraintLayout = itemView.findViewById(R.id.rootContainer)
    }

    /**
     * Refreshes only the first row whose ID matches categoryId. Rows with a null ID never match.
     */
    fun notifyRowWithCategoryID(categoryId: String) {
        for (i in 0 until categoriesList.size) {
            if (categoriesList[i].getLiveStreamCategoryID().equals(categoryId)) {
                notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Returns true only when a favourites row was in slot 0 and has been removed, so callers can
     * tell whether anything changed.
     */
    fun removeFavoriteRow(): Boolean {
        if (categoriesList.size > 0 && categoriesList[0].getLiveStreamCategoryID() == "-1") {
            categoriesList.removeAt(0)
            notifyItemRemoved(0)
            return true
        }
        return false
    }

    fun removeFavoritesRowFromAdapter(mode: Int, removedItemPosition: Int) {
        if (categoriesList.size > 0 && categoriesList[0].getLiveStreamCategoryID() == "-1") {
            categoriesList.removeAt(0)
            notifyItemRemoved(0)
            // Only mode 1 reports the removed poster position to the activity, and the hard cast
            // there requires a DashboardTVActivity context.
            if (mode==1) (context as DashboardTVActivity).favoriteRowRemovedSeries(removedItemPosition)
        }
    }

    fun removeFavoritesRowFromTopPicks() {
        if (categoriesList.size > 0 && categoriesList[0].getLiveStreamCategoryID() == "-1") {
            categoriesList.removeAt(0)
            // Redraws the whole list instead of animating a single removal.
            notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the favourites row after the screen resumes. The branch is picked by
     * AppConst.isSeriesFragmentResumedFrom and by mode.
     */
    fun updateAdapterAfterResume(
        favoriteSeriesModelClass: SeriesModelClass,
        mode: Int,
        categoryID: String?,
        seriesIDList: ArrayList<String>
    ) {
        if (categoriesList.size > 0) {
            if (categoriesList[0].getLiveStreamCategoryID()!! != "-1") {
                categoriesList.add(0, favoriteSeriesModelClass)
                // Coming back from search or top picks, only the top-picks list is told about the
                // series IDs, and the flow then falls through to the full refresh below.
                if (AppConst.isSeriesFragmentResumedFrom == "search" || AppConst.isSeriesFragmentResumedFrom == "Top_Picks_Adapter") {
                    if (context !is DashboardTVActivity) return
                    context.notifyTopPicksAdapterAfterResume(
                        seriesIDList
                    )
                } else {
                    // In mode 1 the insertion is animated, every related dashboard list is
                    // refreshed and the method returns before the full refresh.
                    if (mode == 1) {
                        notifyItemInserted(0)
                        if (context is DashboardTVActivity) {
                            context.notifyTopPicksAdapter()
                            context.notifySeriesContinueWatchingAdapter()
                            context.notifySeriesRowWithCategoryID(
                                categoryID!!
                            )
                            context.favoriteRowInsertedSeriesFirstTime("")
                        }
                        return
                    } else {

                        // The favourites row was just inserted at index 0, so this reads back the
                        // same object. In effect only its counter changes, to the size of its
                        // series list.
                        val favoritesRow = categoriesList[0]
                        favoritesRow.setLiveStreamCategoryName(favoriteSeriesModelClass.getLiveStreamCategoryName())
                        favoritesRow.setLiveStreamCategoryID(favoriteSeriesModelClass.getLiveStreamCategoryID())
                        favoritesRow.setSeriesList(favoriteSeriesModelClass.getSeriesList())
                        favoritesRow.setLiveStreamCounter(favoriteSeriesModelClass.getSeriesList().size)
                        categoriesList[0] = favoritesRow
                        // Mode 0 falls through to the continue-watching refresh and the full
                        // redraw. Every other mode announces the insertion, refreshes the related
                        // lists and returns.
                        if ( mode==0) {
                            if (context !is DashboardTVActivity) return
                            context.notifyTopPicksAdapter()
                        } else {
                            notifyItemInserted(0)
                            if (context !is DashboardTVActivity) return
                            context.notifyTopPicksAdapter()
                            context.notifySeriesContinueWatchingAdapter()
                            context.notifySubAdapterWithStreamIDAfterResumeSeries(seriesIDList)
                            return
                        }
                    }
                }
                // This line is reached only after one of the earlier checks has confirmed that
                // context is a DashboardTVActivity, which lets the call use context directly.
                context.notifySeriesContinueWatchingAdapter()
                notifyDataSetChanged()
            } else {
                // A favourites row already exists, so it is overwritten in place, with the counter
                // set from the new series size.
                val favoritesRow = categoriesList[0]
                favoritesRow.setLiveStreamCategoryName(favoriteSeriesModelClass.getLiveStreamCategoryName())
                favoritesRow.setLiveStreamCategoryID(favoriteSeriesModelClass.getLiveStreamCategoryID())
                favoritesRow.setSeriesList(favoriteSeriesModelClass.getSeriesList())
                favoritesRow.setLiveStreamCounter(favoriteSeriesModelClass.getSeriesList().size)
                categoriesList[0] = favoritesRow
                // After search or top picks the activity is refreshed through hard casts, and the
                // method then continues to the full redraw at the end.
                if (AppConst.isSeriesFragmentResumedFrom == "search" || AppConst.isSeriesFragmentResumedFrom == "Top_Picks_Adapter") {
                    (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(
                        seriesIDList
                    )
                    (context as DashboardTVActivity).notifySeriesContinueWatchingAdapter()
                } else {
                    // Mode 0 refreshes row 0 and the matching category row, and categoryID must
                    // not be null. For any other mode, the refresh happens only when the resume
                    // source is empty. Either way the method returns without a full redraw.
                    if (mode == 0) {
                        if (context is DashboardTVActivity) {
                            notifyItemChanged(0)
                            context.notifySeriesRowWithCategoryID(
                                categoryID!!
                            )
                        }
                    } else if (AppConst.isSeriesFragmentResumedFrom == "") {
                        if (context is DashboardTVActivity) {
                            notifyItemChanged(0)
                            context.notifyTopPicksAdapter()
                            context.notifySeriesContinueWatchingAdapter()
                            context.notifySubAdapterWithStreamIDAfterResumeSeries(
                                seriesIDList
                            )
                        }
                    }
                    return
                }

                notifyDataSetChanged()
            }

        }

    }

    /**
     * Inserts or overwrites the favourites row the same way as the other methods, but always
     * finishes with a full redraw and makes no activity callbacks.
     */
    fun updateAdapterFromTopPicks(favoriteSeriesModelClass: SeriesModelClass) {
        if (categoriesList.size > 0) {
            if (categoriesList[0].getLiveStreamCategoryID()!! != "-1") {
                try {
                    categoriesList.add(0, favoriteSeriesModelClass)
                    notifyDataSetChanged()
                } catch (_: Exception) {
                }
            } else {
                // The existing favourites row is reused and gets the new name, ID, series list and
                // a counter equal to the list size.
                val favoritesRow = categoriesList[0]
                favoritesRow.setLiveStreamCategoryName(favoriteSeriesModelClass.getLiveStreamCategoryName())
                favoritesRow.setLiveStreamCategoryID(favoriteSeriesModelClass.getLiveStreamCategoryID())
                favoritesRow.setSeriesList(favoriteSeriesModelClass.getSeriesList())
                favoritesRow.setLiveStreamCounter(favoriteSeriesModelClass.getSeriesList().size)
                categoriesList[0] = favoritesRow
                notifyDataSetChanged()
            }
        }
    }
}
