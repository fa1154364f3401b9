/*
 * Binds search results of three kinds. A "live" item gets no heart and no click. A coroutine loads
 * its full EPG on the IO dispatcher and puts the title of the programme airing now into the detail
 * line. Other items get a heart from checkFavourite under type "series" or "vod". A click marks
 * the matching fragment as resumed from "search", checks again on IO, then removes the item or
 * adds it through the series or movie helper.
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
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.EpgProgrammeModel
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

// The dashboard's search results: movies and series toggle as favourites when picked; a live
// channel shows the programme on now from its TV guide.
class MasterSearchAdapter(
    val context: Context,
    val searchList: ArrayList<RecentMoviesInfoModel>?,
    val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<MasterSearchAdapter.ViewHolder>() {

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView = itemView.findViewById(R.id.tv_search_name)
        val tvDetail: TextView = itemView.findViewById(R.id.tv_search_detail)
        var ivFavorite: ImageView? = itemView.findViewById(R.id.iv_search_favorite)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search, parent, false))

    override fun getItemCount() = searchList?.size ?: 0

    /**
     * Any type but "series", a null type included, is looked up as "vod".
     */
    private fun favouriteType(item: RecentMoviesInfoModel) = if (item.type == "series") "series" else "vod"

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = searchList!![position]
        holder.tvName.text = item.name
        // The type stays shown unless a live channel's programme title replaces it.
        holder.tvDetail.text = item.type
        if (item.type == "live") {
            holder.ivFavorite?.visibility = View.GONE
            lifecycleScope.launch {
                val epg = Ref.ObjectRef<Any?>()
                val existed = Ref.ObjectRef<Any?>()
                // The EPG and the existence flag come back through the Refs filled on the IO
                // dispatcher.
                withContext(Dispatchers.IO) { loadFullEpg(this@MasterSearchAdapter, epg, item.epgChannelId ?: "", existed) }
                // The range is half-open: a programme ending exactly now does not match, and with
                // no match the type text stays.
                val now = System.currentTimeMillis()
                (epg.element as? ArrayList<*>)?.filterIsInstance<EpgProgrammeModel>()?.firstOrNull { now in it.start until it.stop }
                    ?.let { holder.tvDetail.text = it.title }
            }
            // Clears a click listener left over from a recycled holder.
            holder.itemView.setOnClickListener(null)
            return
        }
        // A null database handler gives a null result, which counts as not a favourite.
        val favourite = !liveStreamDBHandler?.checkFavourite(item.streamID, item.categoryID, favouriteType(item), Common.getUserID(context)).isNullOrEmpty()
        holder.ivFavorite?.visibility = if (favourite) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            val index = holder.adapterPosition
            // Only the flag for the item's own kind is set.
            if (item.type == "series") AppConst.isSeriesFragmentResumedFrom = "search" else AppConst.isMoviesFragmentResumedFrom = "search"
            lifecycleScope.launch {
                val isFavourite = withContext(Dispatchers.IO) {
                    // Checked again at click time instead of reusing the bind result, so a change
                    // made elsewhere since then decides the direction.
                    !liveStreamDBHandler?.checkFavourite(item.streamID, item.categoryID, favouriteType(item), Common.getUserID(context)).isNullOrEmpty()
                }
                when {
                    // Null ids and names are passed on as empty strings.
                    isFavourite -> removeFromFavourite(holder, this@MasterSearchAdapter, index, item.streamID ?: "")
                    item.type == "series" -> addSeriesToFavourite(holder, this@MasterSearchAdapter, item.categoryID ?: "", item.streamID ?: "", item.name ?: "", index)
                    else -> addMovieToFavourite(holder, this@MasterSearchAdapter, item.categoryID ?: "", item.streamID ?: "", item.name ?: "", index)
                }
            }
        }
    }
}
