/*
 * Shows recently added movies and series as posters. Each bind checks favourite status on the IO
 * dispatcher, and the result sets the favourite icon. Focusing a movie stores its IDs and queues a
 * get_vod_info request, whose answer FetchMovieInfoCallback handles; focusing a series only stores
 * its IDs. A click chooses one of four actions from the item's kind and current status: add or
 * remove a movie or series favourite. currentlySelectedStreamID and selectedCategoryID are shared
 * by every item and hold the IDs of whichever item was last checked or focused.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.activity.FetchMovieInfoCallback
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitGet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// The Home tab's recently added movies and series. Focusing a movie asks the server for its info;
// picking an item toggles it as a favourite of its kind.
class TopPicksAdapter(
    val context: Context,
    val recentlyAddedList: ArrayList<RecentMoviesInfoModel>,
    val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<TopPicksAdapter.ViewHolder>() {
    var currentlySelectedStreamID: String? = null
    var selectedCategoryID: String? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        val tvName: TextView = itemView.findViewById(R.id.tv_movie_name)
        var ivAddToFav: ImageView? = itemView.findViewById(R.id.iv_favorite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_poster, parent, false))

    override fun getItemCount() = recentlyAddedList.size

    /**
     * Only "movies", "movie" and "vod" count as movies; any other type, null included, is handled
     * as a series.
     */
    private fun isMovie(item: RecentMoviesInfoModel) = item.type == "movies" || item.type == "movie" || item.type == "vod"

    /**
     * The check helpers receive the adapter and a holder but not the item, so the item's IDs go
     * into the two public fields first. A non-empty list left in the holder means favourite;
     * anything else, null included, means not.
     */
    private suspend fun isFavourite(item: RecentMoviesInfoModel): Boolean {
        currentlySelectedStreamID = item.streamID
        selectedCategoryID = item.categoryID
        val found = Ref.ObjectRef<Any?>()
        withContext(Dispatchers.IO) {
            if (isMovie(item)) checkMovieFavourite(this@TopPicksAdapter, found) else checkSeriesFavourite(this@TopPicksAdapter, found)
        }
        return (found.element as? ArrayList<*>)?.isNotEmpty() == true
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = recentlyAddedList[position]
        holder.tvName.text = item.name
        if (!item.cover.isNullOrEmpty()) Glide.with(context).load(item.cover).into(holder.ivPoster)
        // Each bind launches its own check, so the icon is set when the lookup finishes rather
        // than during binding.
        lifecycleScope.launch { holder.ivAddToFav?.visibility = if (isFavourite(item)) View.VISIBLE else View.GONE }
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                currentlySelectedStreamID = item.streamID
                selectedCategoryID = item.categoryID
                if (isMovie(item)) requestMovieInfo(item)
            }
        }
        holder.itemView.setOnClickListener {
            // The position is read at click time rather than at bind time, so it follows any moves
            // made since.
            val index = holder.adapterPosition
            // The resume marker for the item's kind is set first, even when the item has no stream
            // ID.
            if (isMovie(item)) AppConst.isMoviesFragmentResumedFrom = "Top_Picks_Adapter" else AppConst.isSeriesFragmentResumedFrom = "Top_Picks_Adapter"
            lifecycleScope.launch {
                // Without a stream ID, the click does nothing further.
                val streamID = item.streamID ?: return@launch
                val favourite = isFavourite(item)
                // For example, a movie that is already a favourite is removed, and a series that
                // is not a favourite is added.
                when {
                    isMovie(item) && favourite -> holder.removeMovieFavourite(this@TopPicksAdapter, index, streamID, item.name ?: "")
                    isMovie(item) -> addMovieFavourite(holder, item, index)
                    favourite -> holder.removeSeriesFavourite(this@TopPicksAdapter, index, streamID)
                    else -> holder.addSeriesFavourite(this@TopPicksAdapter, index, streamID, item.name ?: "")
                }
            }
        }
    }

    /**
     * The row is written on the IO dispatcher. The icon is then shown, and the dashboard is told,
     * with "top_picks" as the source and the position.
     */
    private suspend fun addMovieFavourite(holder: ViewHolder, item: RecentMoviesInfoModel, position: Int) {
        withContext(Dispatchers.IO) {
            val model = FavouriteDBModel()
            model.categoryID = item.categoryID
            model.streamID = item.streamID
            model.name = item.name
            model.num = item.num.toString()
            model.userID = Common.getUserID(context)
            liveStreamDBHandler?.addToFavourite(model, "vod")
        }
        holder.ivAddToFav?.visibility = View.VISIBLE
        (context as? DashboardTVActivity)?.updateMovieFavoritesInAdapterFromLocalDB(item.categoryID, item.streamID, "top_picks", position)
    }

    // get_vod_info for the focused movie; FetchMovieInfoCallback shows what comes back.
    private fun requestMovieInfo(item: RecentMoviesInfoModel) {
        // The request needs the dashboard activity for its callback; with any other context no
        // request is made.
        val activity = context as? DashboardTVActivity ?: return
        val login = context.getSharedPreferences(AppConst.LOGIN_SHARED_PREFERENCE, Context.MODE_PRIVATE)
        try {
            // The server URL, username and password come from the login preferences, each
            // defaulting to empty. Any exception while building or queueing the call is caught,
            // and nothing is shown.
            Common.retrofitObject(login.getString(AppConst.LOGIN_PREF_SERVER_URL_MAG, "") ?: "").create(RetrofitGet::class.java)
                .vodInfo(login.getString(AppConst.LOGIN_PREF_USERNAME, ""), login.getString(AppConst.LOGIN_PREF_PASSWORD, ""),
                    "get_vod_info", item.streamID)
                .enqueue(FetchMovieInfoCallback(false, activity, item.name ?: ""))
        } catch (_: Exception) {
        }
    }
}
