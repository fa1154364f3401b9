/*
 * Binds a replaceable list of recent items to slider cards, each showing the item's name and a
 * picture loaded by Glide. getItemCount and onBindViewHolder both read the list, and updateDataSet
 * swaps the whole list and redraws every card.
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
import com.lanletor.gxmaxtvboxapp.database.LiveStreamDBHandler
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel

// The slider of recently added movies (or series) above a tab's rows.
class MoviesSliderAdapter(
    private val context: Context,
    private var sliderList: ArrayList<RecentMoviesInfoModel>,
    private val posterBGColorPalleteView: View,
    private val type: String,
    private val liveStreamDBHandler: LiveStreamDBHandler?,
    private val lifecycleScope: LifecycleCoroutineScope
) : RecyclerView.Adapter<MoviesSliderAdapter.SliderViewHolder>() {

    /**
     * Looks up the poster and name views once per inflated card, so binding does not search the
     * layout again.
     */
    class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val poster: ImageView = itemView.findViewById(R.id.iv_slider_poster)
        val name: TextView = itemView.findViewById(R.id.tv_slider_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        SliderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_slider, parent, false))

    override fun getItemCount() = sliderList.size

    override fun onBindViewHolder(holder: SliderViewHolder, position: Int) {
        val item = sliderList[position]
        holder.name.text = item.name
        // Prefers the backdrop and falls back to the cover when the backdrop is null or empty. For
        // example, a blank backdrop with cover "c.jpg" loads c.jpg; if neither is set, no load
        // starts.
        val image = item.backdropPath?.takeIf { it.isNotEmpty() } ?: item.cover
        if (!image.isNullOrEmpty()) Glide.with(context).load(image).into(holder.poster)
    }

    // The view model's lists are untyped: they hold RecentMoviesInfoModel items.
    @Suppress("UNCHECKED_CAST")
    fun updateDataSet(list: Any) {
        // The cast checks only that the object is an ArrayList; the element types are not checked
        // until onBindViewHolder reads them.
        sliderList = list as ArrayList<RecentMoviesInfoModel>
        notifyDataSetChanged()
    }
}
