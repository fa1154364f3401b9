/*
 * Binds one row of movie posters. A poster gets its name, heart and image, and the VIEW_ALL marker
 * item opens ViewAllActivity for the row's category. Focus and click both keep selectedStreamID
 * and selectedCategoryID on the latest poster. A click opens a Dialog whose label comes from
 * updateFavoriteStatusInPopUpWindow, and its button dismisses the dialog and toggles the
 * favourite. In Firebase mode the toggle writes a node under rootNode; otherwise it deletes
 * through the database handler or calls addMovieToFavourites. notifyItemPosition and
 * notifyStreamIDs redraw posters by stream id.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.database.DatabaseReference
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// One row of movie posters. Picking a poster opens a popup with its favourite status and toggle;
// favourites are kept in SQLite, or in the Firebase Realtime Database in that storage mode.
class MoviePosterAdapter(
    val context: Context,
    val moviesList: ArrayList<LiveStreamsDBModel>?,
    private val posterBGColorPalleteView: View,
    private val currentIndexPosition: Int,
    val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val categoryTitle: String
) : RecyclerView.Adapter<MoviePosterAdapter.PosterViewHolder>() {
    /**
     * Updated on focus and click, so it names the poster last focused or picked.
     */
    var selectedStreamID: String? = null
    var selectedCategoryID: String? = null
    /**
     * Kept so the label can be recomputed; each new popup replaces the last.
     */
    private var popup: Dialog? = null

    inner class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        val tvName: TextView = itemView.findViewById(R.id.tv_movie_name)
        var ivFavorite: ImageView? = itemView.findViewById(R.id.iv_favorite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PosterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_poster, parent, false))

    override fun getItemCount() = moviesList?.size ?: 0

    /**
     * Checked fresh on each call, using the list in Firebase mode and the "vod" database row
     * otherwise.
     */
    private fun isFavourite(movie: LiveStreamsDBModel): Boolean =
        if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            AppConst.movieFavouritesList.any { it.streamId == movie.streamId }
        } else {
            !liveStreamDBHandler?.checkFavourite(movie.streamId, movie.categoryId, "vod", Common.getUserID(context)).isNullOrEmpty()
        }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val movie = moviesList!![position]
        // The marker item shows "view all" without a heart.
        if (movie.streamType == AppConst.POSTER_TYPE_VIEW_ALL) {
            holder.tvName.text = context.getString(R.string.view_all)
            holder.ivFavorite?.visibility = View.GONE
            holder.itemView.setOnClickListener {
                // The category comes from the row's first item.
                context.startActivity(android.content.Intent(context, com.lanletor.gxmaxtvboxapp.activity.ViewAllActivity::class.java)
                    .putExtra("categoryID", moviesList.first().categoryId).putExtra("categoryName", categoryTitle).putExtra("type", "movie"))
            }
            return
        }
        holder.tvName.text = movie.name
        holder.ivFavorite?.visibility = if (isFavourite(movie)) View.VISIBLE else View.GONE
        // A null or empty icon loads nothing.
        if (!movie.streamIcon.isNullOrEmpty()) {
            Glide.with(context).asBitmap().load(movie.streamIcon).listener(OnBindViewHolderListener()).into(holder.ivPoster)
        }
        // Keeps the selected ids in step with remote focus, not only with clicks.
        holder.itemView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                selectedStreamID = movie.streamId
                selectedCategoryID = movie.categoryId
            }
        }
        holder.itemView.setOnClickListener {
            selectedStreamID = movie.streamId
            selectedCategoryID = movie.categoryId
            // The current adapter position is read at click time.
            showPopup(holder, holder.adapterPosition)
        }
    }

    // The poster's popup: its name and a favourite toggle that says which way it goes.
    private fun showPopup(holder: PosterViewHolder, position: Int) {
        val movie = moviesList!![position]
        val dialog = Dialog(context)
        dialog.setContentView(R.layout.dialog_add_to_favourite)
        dialog.findViewById<TextView>(R.id.tv_popup_title).text = movie.name
        // Stored before the label update, which looks the label up through `popup`.
        popup = dialog
        // The label is set before the dialog shows.
        updateFavoriteStatusInPopUpWindow()
        dialog.findViewById<View>(R.id.btn_favourite).setOnClickListener {
            // The dialog is dismissed before the toggle, so the label never shows the old state
            // after the change.
            dialog.dismiss()
            toggleFavourite(holder, movie, position)
        }
        dialog.show()
    }

    fun updateFavoriteStatusInPopUpWindow() {
        val checkFavourite = Ref.ObjectRef<Any?>()
        // The helper receives this adapter and fills checkFavourite.
        updateFavoriteStatusInPopUpWindow(checkFavourite, this)
        // Either source is enough: a non-empty local result or a match in the Firebase movies list
        // marks the item as a favourite.
        val favourite = (checkFavourite.element as? ArrayList<*>)?.isNotEmpty() == true ||
                AppConst.movieFavouritesList.any { it.streamId == selectedStreamID }
        popup?.findViewById<TextView>(R.id.tv_favourite)
            ?.setText(if (favourite) R.string.remove_from_favourites else R.string.add_to_favourites)
    }

    private fun toggleFavourite(holder: PosterViewHolder, movie: LiveStreamsDBModel, position: Int) {
        // Read before the write, this decides whether the item is removed or added.
        val favourite = isFavourite(movie)
        if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            // Path: rootNode, then PARENT_PATH_FAV, then CHILD_PATH_MOVIES, then the stream id; a
            // null id returns before any write.
            val node = firebaseDBReference?.child(rootNode)?.child(AppConst.PARENT_PATH_FAV)
                ?.child(AppConst.CHILD_PATH_MOVIES)?.child(movie.streamId ?: return)
            if (favourite) node?.removeValue() else node?.setValue(System.currentTimeMillis())
            // The Firebase branch leaves the heart unchanged here.
            return
        }
        // Runs on Main, so the heart change follows the IO delete.
        lifecycleScope.launch(Dispatchers.Main) {
            if (favourite) {
                withContext(Dispatchers.IO) { liveStreamDBHandler?.deleteFavourite(movie.streamId, Common.getUserID(context)) }
                // After hiding the heart, the dashboard is told of the removal, but only when the
                // context is a DashboardTVActivity.
                holder.ivFavorite?.visibility = View.GONE
                (context as? DashboardTVActivity)?.updateMovieFavoritesInAdapterFromLocalDB(movie.categoryId, movie.streamId, "", position)
            } else {
                addMovieToFavourites(holder, this@MoviePosterAdapter, movie.categoryId, movie.streamId, position, movie.name)
            }
        }
    }

    fun notifyItemPosition(streamID: String) {
        // A missing id gives -1, which is filtered out, and only the first match is redrawn.
        moviesList?.indexOfFirst { it.streamId == streamID }?.takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    fun notifyStreamIDs(streamIDs: ArrayList<String>) {
        // Each id is looked up on its own; ids not in this row are skipped.
        streamIDs.forEach { notifyItemPosition(it) }
    }
}
