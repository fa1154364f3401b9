/*
 * Shows one category's series as posters; an entry of the view-all stream type becomes a link to
 * the whole category instead. isFavourite reads favourite status from an in-memory list in
 * Firebase storage mode, or from the local favourites table otherwise. That status drives both the
 * poster's favourite icon and the popup label. Clicking a poster records its ID in
 * selectedStreamID and keeps the dialog in popup, which updateFavoriteStatusInPopUpWindow reads to
 * set the label; the popup's button then runs toggleFavourite. notifyItemPosition and
 * notifyStreamIDs let other code redraw posters by series ID.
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
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// One row of series posters. Picking a poster opens a popup with its favourite status and toggle;
// favourites are kept in SQLite, or in the Firebase Realtime Database in that storage mode.
class SeriesPosterAdapter(
    val context: Context,
    val seriesList: ArrayList<SeriesDBModel>?,
    private val posterBGColorPalleteView: View,
    private val currentIndexPosition: Int,
    private val lifecycleScope: LifecycleCoroutineScope,
    val liveStreamDBHandler: LiveStreamDBHandler?,
    private val firebaseDBReference: DatabaseReference?,
    private val rootNode: String,
    private val categoryTitle: String
) : RecyclerView.Adapter<SeriesPosterAdapter.PosterViewHolder>() {
    /**
     * Series ID of the poster last clicked, held as text; updateFavoriteStatusInPopUpWindow
     * compares it with each item's seriesID.toString().
     */
    var selectedStreamID: String? = null
    /**
     * The latest popup, kept so its label can be refreshed after it is shown.
     */
    private var popup: Dialog? = null

    inner class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPoster: ImageView = itemView.findViewById(R.id.iv_poster)
        val tvName: TextView = itemView.findViewById(R.id.tv_movie_name)
        var ivFavorite: ImageView? = itemView.findViewById(R.id.iv_favorite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PosterViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_poster, parent, false))

    override fun getItemCount() = seriesList?.size ?: 0

    /**
     * In Firebase mode, a series is a favourite when its seriesID matches an entry in
     * AppConst.seriesFavouritesList. Otherwise any non-empty result from the table lookup counts,
     * and a null handler means not favourite.
     */
    private fun isFavourite(series: SeriesDBModel): Boolean =
        if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            AppConst.seriesFavouritesList.any { it?.seriesID == series.seriesID }
        } else {
            !liveStreamDBHandler?.checkFavourite(series.seriesID, series.categoryId, "series", Common.getUserID(context)).isNullOrEmpty()
        }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val series = seriesList!![position]
        // The view-all entry skips the name, cover and favourite handling and returns early. Its
        // target category comes from the first item in the list, and the activity is told the type
        // is "series".
        if (series.streamType == AppConst.POSTER_TYPE_VIEW_ALL) {
            holder.tvName.text = context.getString(R.string.view_all)
            holder.ivFavorite?.visibility = View.GONE
            holder.itemView.setOnClickListener {
                context.startActivity(android.content.Intent(context, com.lanletor.gxmaxtvboxapp.activity.ViewAllActivity::class.java)
                    .putExtra("categoryID", seriesList.first().categoryId).putExtra("categoryName", categoryTitle).putExtra("type", "series"))
            }
            return
        }
        holder.tvName.text = series.name
        // The icon is set on every bind, visible or gone, so a recycled holder does not keep the
        // previous series' state.
        holder.ivFavorite?.visibility = if (isFavourite(series)) View.VISIBLE else View.GONE
        if (!series.cover.isNullOrEmpty()) {
            Glide.with(context).asBitmap().load(series.cover).listener(OnBindViewHolderListener()).into(holder.ivPoster)
        }
        holder.itemView.setOnClickListener {
            selectedStreamID = series.seriesID.toString()
            // A new dialog is built on each click. It is stored in popup before
            // updateFavoriteStatusInPopUpWindow runs, because that method finds the label through
            // popup.
            val dialog = Dialog(context)
            dialog.setContentView(R.layout.dialog_add_to_favourite)
            dialog.findViewById<TextView>(R.id.tv_popup_title).text = series.name
            popup = dialog
            updateFavoriteStatusInPopUpWindow()
            dialog.findViewById<View>(R.id.btn_favourite).setOnClickListener {
                // The dialog is dismissed first, then the toggle runs with the holder's position
                // as read at click time rather than at bind time.
                dialog.dismiss()
                toggleFavourite(holder, series, holder.adapterPosition)
            }
            dialog.show()
        }
    }

    fun updateFavoriteStatusInPopUpWindow() {
        // Looks the series up again by selectedStreamID. With no matching series the label becomes
        // add to favourites; with no popup nothing is set.
        val favourite = seriesList?.firstOrNull { it.seriesID.toString() == selectedStreamID }?.let { isFavourite(it) } == true
        popup?.findViewById<TextView>(R.id.tv_favourite)
            ?.setText(if (favourite) R.string.remove_from_favourites else R.string.add_to_favourites)
    }

    private fun toggleFavourite(holder: PosterViewHolder, series: SeriesDBModel, position: Int) {
        // The state is read before writing, so the write does the opposite: a favourite is
        // removed, anything else is added.
        val favourite = isFavourite(series)
        if (Common.getAppStoragePreferenceMode(context) == AppConst.APP_STORAGE_PREF_MODE_FIREBASE) {
            // The Firebase path is rootNode, then AppConst.PARENT_PATH_FAV,
            // AppConst.CHILD_PATH_SERIES and the series ID. Adding stores the current time in
            // milliseconds and removing deletes the node; either way the method returns without
            // touching the icon or the dashboard.
            val node = firebaseDBReference?.child(rootNode)?.child(AppConst.PARENT_PATH_FAV)
                ?.child(AppConst.CHILD_PATH_SERIES)?.child(series.seriesID.toString())
            if (favourite) node?.removeValue() else node?.setValue(System.currentTimeMillis())
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            // The table write runs on the IO dispatcher. The icon and dashboard updates after it
            // run back on the main thread the coroutine was launched on.
            withContext(Dispatchers.IO) {
                if (favourite) {
                    liveStreamDBHandler?.deleteFavourite(series.seriesID, Common.getUserID(context))
                } else {
                    val model = FavouriteDBModel()
                    model.categoryID = series.categoryId
                    model.streamID = series.seriesID
                    model.name = series.name
                    model.num = series.num
                    model.userID = Common.getUserID(context)
                    liveStreamDBHandler?.addToFavourite(model, "series")
                }
            }
            // Shows the opposite of the old state: removing a favourite hides the icon, adding one
            // shows it.
            holder.ivFavorite?.visibility = if (favourite) View.GONE else View.VISIBLE
            (context as? DashboardTVActivity)?.updateSeriesFavoritesInAdapterFromLocalDB(series.categoryId, series.seriesID.toString(), "", position)
        }
    }

    fun notifyItemPosition(streamID: String) {
        // Redraws only the first poster whose series ID matches; an unknown ID gives -1 and is
        // ignored, as is a null list.
        seriesList?.indexOfFirst { it.seriesID.toString() == streamID }?.takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    fun notifyStreamIDs(streamIDs: ArrayList<String>) {
        // Each ID is handled on its own, so a duplicate ID redraws the same poster twice.
        streamIDs.forEach { notifyItemPosition(it) }
    }
}
