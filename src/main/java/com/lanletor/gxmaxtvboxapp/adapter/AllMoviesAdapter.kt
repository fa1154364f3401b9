/*
 * Binds whichever of the movie and series lists it was given; getItemCount prefers movies when
 * both are set. Each bind sets the name and poster, then a coroutine on lifecycleScope sets the
 * heart. A click toggles the favourite. Both use the same three branches: Firebase mode reads and
 * writes AppConst's lists and the Realtime Database node. Local mode checks movies through
 * checkPopUpFavourite after writing selectedStreamID and selectedCategoryID. Series go through
 * checkSeriesFavourite and its helpers. Clicked ids are also queued in AppConst's notify lists.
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
import com.google.firebase.database.FirebaseDatabase
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Every movie (or series) of one category, for "view all"; picking one toggles it as a favourite.
class AllMoviesAdapter(
    val context: Context,
    private val movies: ArrayList<LiveStreamsDBModel>?,
    private val series: ArrayList<SeriesDBModel>?,
    val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<AllMoviesAdapter.ViewHolder>() {
    // The item the popup is about.
    var selectedStreamID: String? = null
    /**
     * Written together with selectedStreamID just before this adapter is handed to
     * checkPopUpFavourite.
     */
    var selectedCategoryID: String? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        val tvName: TextView = itemView.findViewById(R.id.tv_movie_name)
        /**
         * Nullable, so every visibility change on it is a safe call.
         */
        var ivFavorite: ImageView? = itemView.findViewById(R.id.iv_favorite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_poster, parent, false))

    /**
     * Movies win when both lists are set; with neither the grid is empty.
     */
    override fun getItemCount() = movies?.size ?: series?.size ?: 0

    /**
     * The insert runs on the IO dispatcher, then the heart is shown back on the calling
     * coroutine's dispatcher, only after the write.
     */
    private suspend fun add(holder: ViewHolder, categoryID: String?, streamID: String?, name: String?, num: String?, type: String) {
        withContext(Dispatchers.IO) {
            val model = FavouriteDBModel()
            model.categoryID = categoryID
            model.streamID = streamID
            model.name = name
            model.num = num
            // Favourites are stored per current user.
            model.userID = Common.getUserID(context)
            liveStreamDBHandler?.addToFavourite(model, type)
        }
        holder.ivFavorite?.visibility = View.VISIBLE
    }

    // In Firebase mode the favourites are the Realtime Database's, as the tabs keep them in
    // AppConst's lists; this screen updates the lists along with the database.
    private val firebase = Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE

    /**
     * A non-null movie is matched by streamId in the movies list; otherwise the show is matched by
     * seriesID in the series list.
     */
    private fun isFirebaseFavourite(movie: LiveStreamsDBModel?, show: SeriesDBModel?) =
        if (movie != null) AppConst.movieFavouritesList.any { it.streamId == movie.streamId }
        else AppConst.seriesFavouritesList.any { it?.seriesID == show?.seriesID }

    /**
     * The status is read once, before any write, and decides the direction of the node write, the
     * list change and the icon.
     */
    private fun toggleInFirebase(holder: ViewHolder, movie: LiveStreamsDBModel?, show: SeriesDBModel?) {
        val favourite = isFirebaseFavourite(movie, show)
        // Path: root node, then PARENT_PATH_FAV, then the movies or series child, then the id;
        // with no id it returns before writing anything.
        val node = FirebaseDatabase.getInstance().reference
            .child(Common.getFirebaseRootNodeAddress(context, AppConst.useMD5forFirebaseEncryption)).child(AppConst.PARENT_PATH_FAV)
            .child(if (movie != null) AppConst.CHILD_PATH_MOVIES else AppConst.CHILD_PATH_SERIES).child(movie?.streamId ?: show?.seriesID ?: return)
        // Adding stores the current time in milliseconds as the node's value.
        if (favourite) node.removeValue() else node.setValue(System.currentTimeMillis())
        // The AppConst list is changed together with the node, so the next bind or click sees the
        // new state without waiting for Firebase.
        when {
            movie == null && favourite -> AppConst.seriesFavouritesList.removeAll { it?.seriesID == show?.seriesID }
            movie == null -> AppConst.seriesFavouritesList.add(show)
            favourite -> AppConst.movieFavouritesList.removeAll { it.streamId == movie.streamId }
            else -> AppConst.movieFavouritesList.add(movie)
        }
        // Shows the new state: a former favourite loses its heart.
        holder.ivFavorite?.visibility = if (favourite) View.GONE else View.VISIBLE
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes whichever list was given; the other lookup yields null.
        val movie = movies?.get(position)
        val show = series?.get(position)
        holder.tvName.text = movie?.name ?: show?.name
        val image = movie?.streamIcon ?: show?.cover
        // A null or empty image loads nothing.
        if (!image.isNullOrEmpty()) Glide.with(context).load(image).into(holder.ivPoster)
        lifecycleScope.launch {
            // `firebase` was fixed when the adapter was built, so a storage mode change shows only
            // in a new adapter.
            if (firebase) {
                holder.ivFavorite?.visibility = if (isFirebaseFavourite(movie, show)) View.VISIBLE else View.GONE
            } else if (movie != null) {
                // Written just before the check that receives this adapter.
                selectedStreamID = movie.streamId
                selectedCategoryID = movie.categoryId
                // Anything that is not a non-empty list counts as not a favourite.
                holder.ivFavorite?.visibility = if ((checkPopUpFavourite(this@AllMoviesAdapter) as? ArrayList<*>).isNullOrEmpty()) View.GONE else View.VISIBLE
            } else {
                updateSeriesFavouriteIcon(holder, show?.seriesID, show, this@AllMoviesAdapter)
            }
        }
        // The id is queued before the toggle starts, an empty string when the item has none.
        holder.itemView.setOnClickListener {
            // The tabs refresh these items when the dashboard resumes.
            if (movie != null) AppConst.moviesStreamIDsToNotify.add(movie.streamId ?: "") else AppConst.seriesStreamIDsToNotify.add(show?.seriesID ?: "")
            lifecycleScope.launch {
                if (firebase) {
                    toggleInFirebase(holder, movie, show)
                } else if (movie != null) {
                    selectedStreamID = movie.streamId
                    selectedCategoryID = movie.categoryId
                    // An empty or non-list result adds the movie under type "vod"; a found one is
                    // removed.
                    if ((checkPopUpFavourite(this@AllMoviesAdapter) as? ArrayList<*>).isNullOrEmpty()) {
                        add(holder, movie.categoryId, movie.streamId, movie.name, movie.num, "vod")
                    } else {
                        removeMovieFavouriteIcon(holder, movie, this@AllMoviesAdapter)
                    }
                } else if (checkSeriesFavourite(show?.seriesID, show, this@AllMoviesAdapter).isNullOrEmpty()) {
                    // Reached when checkSeriesFavourite finds nothing; the series is stored under
                    // type "series".
                    add(holder, show?.categoryId, show?.seriesID, show?.name, show?.num, "series")
                } else {
                    removeSeriesFavouriteIcon(holder, show, this@AllMoviesAdapter)
                }
            }
        }
    }
}
