/*
 * Shows one horizontal poster row per movie category, each row a DpadRecyclerView with its own
 * MoviePosterAdapter, and keeps an optional favorites row (category ID "-1") at index 0. The
 * favorites methods change categoriesList in place first and then send the matching RecyclerView
 * notification, so positions and data stay in step. After a favorites change, most paths call back
 * into DashboardTVActivity to refresh the top picks, continue watching or other movie rows.
 * Branches are chosen by the caller's `from` and `pos` arguments and by the shared
 * AppConst.isMoviesFragmentResumedFrom and AppConst.moviesStreamIDsToNotify values.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DatabaseReference
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.MoviesModelClass
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.rubensousa.dpadrecyclerview.DpadRecyclerView
import com.rubensousa.dpadrecyclerview.ParentAlignment
import com.rubensousa.dpadrecyclerview.ExtraLayoutSpaceStrategy

/**
 * categoriesList is the caller's ArrayList held by reference, so every add, remove and replace
 * here also changes the caller's list. The Firebase reference, database handler, lifecycle scope,
 * palette view and rootNode are not used by this adapter itself; they are handed to each row's
 * MoviePosterAdapter.
 */
class MovieCategoriesAdapter(private val context: Context, private val categoriesList: ArrayList<MoviesModelClass>, private val posterBGColorPalleteView:View,private val lifecycleScope: LifecycleCoroutineScope,private val liveStreamDBHandler: LiveStreamDBHandler?, private val firebaseDBReference: DatabaseReference?, private val rootNode: String) : RecyclerView.Adapter<MovieCategoriesAdapter.ViewHolder>() {

    /**
     * Looks up the three views once per inflated layout, so each rebind reuses them without
     * another search.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
       var mainRecyclerView: DpadRecyclerView = itemView.findViewById(R.id.mainRecyclerView)
        var categoryName: TextView = itemView.findViewById(R.id.category_name)
        var rootContainer: ConstraintLayout = itemView.findViewById(R.id.rootContainer)
    }

    /**
     * The RTL layout is chosen once per holder when it is created, so a locale change only affects
     * holders created after it. attachToRoot is false because RecyclerView attaches the view
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if(Common.isSelectedLocaleRTL(context)){
            view = LayoutInflater.from(context).inflate(R.layout.poster_layout_rtl, parent, false)
            return ViewHolder(view)
        }else{
            view = LayoutInflater.from(context).inflate(R.layout.poster, parent, false)
            return ViewHolder(view)
        }

    }

    /**
     * A row with an empty moviesList is hidden. Any other row gets a count title and a new
     * MoviePosterAdapter on every bind. Any exception thrown while binding is caught and ignored
     * here.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            if(categoriesList[position].moviesList.size > 0){
                if(Common.isSelectedLocaleRTL(context)){
                    var moviesCount = 0
                    // The favorites row counts the posters it actually holds, while other
                    // categories show liveStreamCounter, or 0 when it is null. For example, a
                    // category with liveStreamCounter 120 and only 20 posters loaded shows 120.
                    if (categoriesList[position].liveStreamCategoryID == "-1") {
                        moviesCount = categoriesList[position].moviesList.size
                    } else {
                        moviesCount = categoriesList[position].liveStreamCounter ?: 0
                    }
                    // The RTL string gets the count before the category name. The LTR string below
                    // gets the name first.
                    holder.categoryName.text = context.getString(R.string.vod_title_count_rtl, moviesCount.toString(),categoriesList[position].liveStreamCategoryName)
                }
                else{
                    var moviesCount = 0
                    if (categoriesList[position].liveStreamCategoryID == "-1") {
                        moviesCount = categoriesList[position].moviesList.size
                    } else {
                        moviesCount = categoriesList[position].liveStreamCounter ?: 0
                    }
                    holder.categoryName.text = context.getString(R.string.vod_title_count , categoriesList[position].liveStreamCategoryName,moviesCount.toString())
                }



                // The strategy lays out half the row's width of extra items before the start edge
                // and none past the end. The width is read each time the layout asks, not at bind
                // time, so a 1600 px row gets 800 px of extra start space.
                val newStrategy = object : ExtraLayoutSpaceStrategy {
                    override fun calculateEndExtraLayoutSpace(state: RecyclerView.State): Int {
                        return 0
                    }

                    override fun calculateStartExtraLayoutSpace(state: RecyclerView.State): Int {
                        return holder.mainRecyclerView.width / 2
                    }
                }

                holder.mainRecyclerView.setExtraLayoutSpaceStrategy(newStrategy)

                // currentIndexPosition is force-unwrapped, so a null value throws here and the
                // catch below ends the bind before the row is made visible. The title passed down
                // uses liveStreamCounter directly, not the moviesCount worked out above.
                val adapter = MoviePosterAdapter(context, categoriesList[position].moviesList,posterBGColorPalleteView,  categoriesList[position].currentIndexPosition!!, liveStreamDBHandler, lifecycleScope, firebaseDBReference, rootNode, "${categoriesList[position].liveStreamCategoryName} (${categoriesList[position].liveStreamCounter})"   )

                // The offset measures from the MIN edge in the alignment below, so the focused
                // poster is held 35 converted units in from the row's start.
                val alignmentOffset = Common.convertPixeltoDp(35, context)

                // The focused child is aligned against the row's MIN edge using the offset above
                // and a 0.45 fraction.
                val config = ParentAlignment.Edge.MIN.let {
                    ParentAlignment(
                        it,
                        alignmentOffset,
                        0.45f,
                        true,
                        false,
                    )
                }
                holder.mainRecyclerView.setParentAlignment(config, true)

                // A single interpolator instance serves every scroll in this row. Each smooth
                // scroll takes 200 ms at linear speed, whatever its dx or dy.
                val linearInterpolator = LinearInterpolator()
                holder.mainRecyclerView.setSmoothScrollBehavior(object :
                    DpadRecyclerView.SmoothScrollByBehavior {
                    override fun configSmoothScrollByInterpolator(
                        dx: Int,
                        dy: Int
                    ): Interpolator {
                        return linearInterpolator
                    }

                    override fun configSmoothScrollByDuration(
                        dx: Int,
                        dy: Int
                    ): Int {
                        return 200
                    }
                })

                // Keeps D-pad focus from leaving the row past its first or last poster, so left
                // and right presses at the ends stay in the row.
                holder.mainRecyclerView.setFocusOutAllowed(false, false)
                holder.mainRecyclerView.setAdapter(adapter)
                // Visibility is set back because a recycled holder may have been hidden earlier by
                // the empty-row branch.
                holder.rootContainer.visibility = View.VISIBLE
                holder.categoryName.visibility = View.VISIBLE
                holder.mainRecyclerView.visibility = View.VISIBLE

            }else{

                // Empty categories are hidden rather than removed so adapter positions stay
                // aligned with categoriesList; a non-empty row shows them again.
                holder.rootContainer.visibility = View.GONE
                holder.categoryName.visibility = View.GONE
                holder.mainRecyclerView.visibility = View.GONE
            }

        }catch (ex:Exception){

        }
    }

    /**
     * Hidden empty categories are counted too, because they still hold adapter positions.
     */
    override fun getItemCount(): Int {
        return categoriesList.size
    }



    /**
     * If the favorites row exists, its fields are copied from the new model and row 0 is
     * refreshed. Otherwise the model is inserted at index 0. In both cases `from`, and `pos` on
     * insertion, decide which other dashboard rows are told to refresh. Nothing happens when
     * categoriesList is empty.
     */
    fun addFavoritesInAdapter(favoriteMovieModelClass: MoviesModelClass, pos: Int, from: String?, catID: String?, stopKey: String?) {
        if (categoriesList.size > 0) {
            // The favorites row has category ID "-1" and is kept at index 0
            val isFavoritesRowAdded = categoriesList[0].liveStreamCategoryID!! == "-1"


            if (isFavoritesRowAdded) {
                val favoritesRow = categoriesList[0]
                // The existing row object is updated field by field, so anything that holds this
                // same instance sees the new values. liveStreamCounter becomes the new list size;
                // 7 favorites gives 7.
                favoritesRow.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                favoritesRow.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                favoritesRow.moviesList = favoriteMovieModelClass.moviesList
                favoritesRow.liveStreamCounter = favoriteMovieModelClass.moviesList.size
                categoriesList[0] = favoritesRow
                notifyItemChanged(0)

                // A null source means only row 0 is redrawn and no other dashboard row is told.
                if (from == null) {
                    return
                }
                when (from) {
                    "continue_watching" -> {
                        // Each source refreshes the other one: a change from continue watching
                        // refreshes top picks, and a change from top picks refreshes continue
                        // watching. Both redraw every category row here.
                        notifyDataSetChanged()
                        if(context is DashboardTVActivity){
                            context.notifyTopPicksAdapter()
                        }

                    }

                    "top_picks" -> {
                        notifyDataSetChanged()

                        if(context is DashboardTVActivity){
                            context.notifyMoviesContinueWatchingAdapter()
                        }
                    }

                    "" -> {
                        (context as DashboardTVActivity).notifyTopPicksAdapter(("$stopKey"))
                        (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(stopKey)


                    }

                    "updateFromfirebase" -> {
                        // The shared IDs are copied into a new list, so the activity gets a
                        // snapshot and not the live AppConst collection.
                        try{
                            if(context != null && context is DashboardTVActivity){
                                context.notifyTopPicksAdapter(stopKey)
                                context.notifyMoviesContinueWatchingAdapterFavorites(stopKey)
                            }
                            if(!AppConst.moviesStreamIDsToNotify.isEmpty()){
                                val streamIDsWithCatID = ArrayList<String>()
                                streamIDsWithCatID.addAll(AppConst.moviesStreamIDsToNotify)

                                (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(addedCatID = streamIDsWithCatID)

                            }
                        }catch (ex:Exception){
                        }
                    }
                }
            } else {
                // Inserting at 0 moves every existing category down one position.
                // notifyItemInserted(0) keeps the RecyclerView positions matching that shift.
                try{
                    categoriesList.add(0, favoriteMovieModelClass)
                    notifyItemInserted(0)

                    // pos 1 tells the activity the favorites row has just appeared, passing
                    // `from`, and then refreshes top picks and continue watching with stopKey.
                    if (pos == 1) {

                        if (context is DashboardTVActivity) {
                            context.favoriteRowInsertedMoviesFirstTime(
                                from
                            )
                            context.notifyTopPicksAdapter(stopKey.toString())
                            context.notifyMoviesContinueWatchingAdapterFavorites(
                                stopKey
                            )
                        }
                    } else {
                        if (from == "top_picks") {
                            notifyDataSetChanged()
                            if(context is DashboardTVActivity){
                                context.notifyMoviesContinueWatchingAdapter()
                            }


                        } else if (from == "continue_watching") {
                            notifyDataSetChanged()
                            if(context is DashboardTVActivity){
                                context.notifyTopPicksAdapter()
                            }

                        } else if (from == "updateFromfirebase") {
                            // pos is never 1 here, so this covers pos 0 and lower. Stream IDs are
                            // collected from the new favorites, skipping null entries and entries
                            // without a streamId, and passed to top picks before the
                            // first-insertion callback runs.
                            if(pos < 2){
                                try{
                                    val streamIDsWithCatID = ArrayList<String>()
                                    try{
                                        if(favoriteMovieModelClass.moviesList.isNotEmpty()){
                                            for (fm in favoriteMovieModelClass.moviesList){
                                                if(fm != null && fm.streamId != null){
                                                    streamIDsWithCatID.add(fm.streamId.toString())
                                                }
                                            }
                                        }
                                    }catch (ex:Exception){
                                    }

                                    (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(streamIDsWithCatID)
                                    (context as DashboardTVActivity).favoriteRowInsertedMoviesFirstTime(from)
                                    (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(stopKey)


                                    // Rows named by the shared AppConst.moviesStreamIDsToNotify
                                    // set are also refreshed, using a copied list as in the
                                    // replace path.
                                    if(!AppConst.moviesStreamIDsToNotify.isEmpty()){
                                        val streamIDsWithCatID = ArrayList<String>()
                                        streamIDsWithCatID.addAll(AppConst.moviesStreamIDsToNotify)

                                        (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(addedCatID = streamIDsWithCatID)

                                    }
                                }
                                catch (ex:Exception){
                                }
                            }else{
                                (context as DashboardTVActivity).notifyTopPicksAdapter()
                                (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()

                                // For pos 2 or more, top picks and continue watching get a plain
                                // refresh with no IDs, and only the shared IDs are pushed to the
                                // other rows.
                                if(!AppConst.moviesStreamIDsToNotify.isEmpty()){
                                    val streamIDsWithCatID = ArrayList<String>()
                                    streamIDsWithCatID.addAll(AppConst.moviesStreamIDsToNotify)

                                    (context as DashboardTVActivity).notifySubAdapterWithStreamIDAfterResumeMovies(addedCatID = streamIDsWithCatID)

                                }
                            }
                        } else if (from == "resumed") {
                            (context as DashboardTVActivity).notifyTopPicksAdapter(stopKey.toString())
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(stopKey)
                            (context as DashboardTVActivity).favoriteRowInsertedMoviesFirstTime(
                                from
                            )
                        } else {
                            (context as DashboardTVActivity).notifyTopPicksAdapter(stopKey.toString())
                            (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapterFavorites(
                                stopKey
                            )
                        }
                    }
                }catch (ex:Exception){
                }





            }
        }



    }


    /**
     * The start index is taken before addAll so the inserted range begins at the old end. For
     * example, 10 rows plus 5 new ones notifies 5 inserts starting at position 10. The dashboard
     * loader is hidden once the rows are added.
     */
    fun addMoreData(newMoviesList: ArrayList<MoviesModelClass>) {
        try{
            val minIndex = categoriesList.size
            categoriesList.addAll(newMoviesList)
            notifyItemRangeInserted(minIndex, newMoviesList.size)

            if(context is DashboardTVActivity){
                context.hideLoader()
            }
        }catch (ex:Exception){

        }


    }

    /**
     * Follows the same replace-or-insert pattern as addFavoritesInAdapter, but the main branch is
     * chosen by AppConst.isMoviesFragmentResumedFrom. streamIDList is forwarded to top picks or to
     * the other movie rows.
     */
    fun updateAdapterAfterResume(favoriteMovieModelClass: MoviesModelClass, pos: Int, from: String?,streamIDList:ArrayList<String>) {
        if (categoriesList.size > 0) {
            // The favorites row has category ID "-1" and is kept at index 0
            val isFavoritesRowAdded = categoriesList[0].liveStreamCategoryID!! == "-1"

            if (isFavoritesRowAdded) {
               val favoritesRow = categoriesList[0]
                favoritesRow.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                favoritesRow.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                favoritesRow.moviesList = favoriteMovieModelClass.moviesList
                favoritesRow.liveStreamCounter = favoriteMovieModelClass.moviesList.size
                categoriesList[0] = favoritesRow
                // When returning from search or from the top picks adapter, top picks gets the
                // stream ID list, continue watching is refreshed and every row here is redrawn.
                if(AppConst.isMoviesFragmentResumedFrom == "search" || AppConst.isMoviesFragmentResumedFrom == "Top_Picks_Adapter"){
                    (context as DashboardTVActivity).notifyTopPicksAdapterAfterResume(streamIDList)
                    (context as DashboardTVActivity).notifyMoviesContinueWatchingAdapter()
                    notifyDataSetChanged()
                }else{
                    // With pos 0 only row 0 and the row whose category ID equals `from` are
                    // refreshed. `from` is force-unwrapped, so a null value throws here.
                    if(pos == 0){
                        if(context is DashboardTVActivity){
                            notifyItemChanged(0)
                            context.notifyMoviesRowWithCategoryID(from!!)
                        }
                    }else if(AppConst.isMoviesFragmentResumedFrom == "" && context is DashboardTVActivity){
                        notifyItemChanged(0)
                        context.notifyTopPicksAdapter()
                        context.notifyMoviesContinueWatchingAdapter()
                        context.notifySubAdapterWithStreamIDAfterResumeMovies(addedCatID = streamIDList)

                    }
                }


            } else {
                // The row is inserted before any notification. The branch below decides whether
                // the RecyclerView hears an insert or a full data change.
                categoriesList.add(0, favoriteMovieModelClass)

                if(AppConst.isMoviesFragmentResumedFrom == "search" || AppConst.isMoviesFragmentResumedFrom == "Top_Picks_Adapter"){
                    if(context is DashboardTVActivity){
                        context.notifyTopPicksAdapterAfterResume(streamIDList)
                        context.notifyMoviesContinueWatchingAdapter()
                        // In this branch the full refresh only happens when the context is a
                        // DashboardTVActivity. Otherwise the list has grown without any
                        // notification.
                        notifyDataSetChanged()
                    }
                }else{
                    // pos 1 reports the row as newly inserted, refreshes the category row named by
                    // `from` and signals the first favorites insertion with an empty source.
                    if (pos == 1) {
                        notifyItemInserted(0)
                        if(context is DashboardTVActivity){
                            context.notifyTopPicksAdapter()
                            context.notifyMoviesContinueWatchingAdapter()
                            context.notifyMoviesRowWithCategoryID(from!!)
                            context.favoriteRowInsertedMoviesFirstTime("")
                        }
                    } else {
                        // categoriesList[0] is favoriteMovieModelClass itself at this point. These
                        // assignments therefore leave its fields as they are, except
                        // liveStreamCounter, which becomes the size of its moviesList.
                        val favoritesRow = categoriesList[0]
                        favoritesRow.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                        favoritesRow.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                        favoritesRow.moviesList = favoriteMovieModelClass.moviesList
                        favoritesRow.liveStreamCounter = favoriteMovieModelClass.moviesList.size
                        categoriesList[0] = favoritesRow

                        // A nonzero pos sends a single insert and pushes the stream IDs to the
                        // other movie rows. pos 0 redraws everything instead and does not push the
                        // IDs.
                        if (pos != 0) {
                            notifyItemInserted(0)
                            if(context is DashboardTVActivity){
                                context.notifyTopPicksAdapter()
                                context.notifyMoviesContinueWatchingAdapter()
                                context.notifySubAdapterWithStreamIDAfterResumeMovies(addedCatID = streamIDList)
                            }
                        } else if(context is DashboardTVActivity){
                            context.notifyTopPicksAdapter()
                            context.notifyMoviesContinueWatchingAdapter()
                            notifyDataSetChanged()
                        }
                    }

                }
            }
        }
    }

    /**
     * Inserts or replaces the favorites row at index 0 and always redraws every row. It makes no
     * calls back into the activity, so no other dashboard row is refreshed from here.
     */
    fun updateAdapterFromTopPicks(favoriteMovieModelClass: MoviesModelClass) {
        if (categoriesList.size > 0) {
            // The favorites row has category ID "-1" and is kept at index 0
            val isFavoritesRowAdded = categoriesList[0].liveStreamCategoryID!! == "-1"

            if (!isFavoritesRowAdded) {
                try{
                    categoriesList.add(0, favoriteMovieModelClass)
                    notifyDataSetChanged()
                }catch (ex:Exception){
                }
            } else {
                val favoritesRow = categoriesList[0]
                favoritesRow.liveStreamCategoryName = favoriteMovieModelClass.liveStreamCategoryName
                favoritesRow.liveStreamCategoryID = favoriteMovieModelClass.liveStreamCategoryID
                favoritesRow.moviesList = favoriteMovieModelClass.moviesList
                favoritesRow.liveStreamCounter = favoriteMovieModelClass.moviesList.size
                categoriesList[0] = favoritesRow
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Refreshes only the first row whose category ID matches, found by a linear scan. An unknown
     * ID changes nothing.
     */
    fun notifyRowWithCategoryID(categoryID:String){
        for(m in 0 until categoriesList.size){
            if(categoriesList[m].liveStreamCategoryID == categoryID){
                notifyItemChanged(m)
                break
            }
        }
    }

    /**
     * The first row is removed only when it is the favorites row, so calling this without one does
     * nothing. Only pos 1 tells the activity, which receives `from`.
     */
    fun removeFavoritesRowFromAdapter(pos: Int, from: Int) {
        if (categoriesList.size > 0 &&  categoriesList[0].liveStreamCategoryID == "-1") {
            categoriesList.removeAt(0)
            notifyItemRemoved(0)
            if(pos == 1){
                (context as DashboardTVActivity).favoriteRowRemovedMovies(from);
            }
        }
    }

    /**
     * Removes the favorites row with a full redraw instead of a single remove notification, and
     * makes no activity callback.
     */
    fun removeFavoritesRowFromTopPicks() {
        if (categoriesList.size > 0 &&  categoriesList[0].liveStreamCategoryID == "-1") {
            categoriesList.removeAt(0)
            notifyDataSetChanged()
        }
    }



    /**
     * Returns true only when a favorites row was actually at index 0 and removed, so the caller
     * can decide on any follow-up refresh.
     */
    fun removeFavoriteRow(): Boolean {
        var removed: Boolean = false
        if (categoriesList.size > 0 &&  categoriesList[0].liveStreamCategoryID == "-1") {
            categoriesList.removeAt(0)
            notifyItemRemoved(0)
            removed = true
        }
        return removed;
    }

}
