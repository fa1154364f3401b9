/*
 * Feeds a fixed list of slider items to the auto image slider. Each page shows the item's drawable
 * and its description text, and the page count is the list size.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.model.SliderItem
import com.smarteist.autoimageslider.SliderViewAdapter

// The login screen's slider pages.
class SliderAdapterExample(private val context: Context, private val items: List<SliderItem>) :
    SliderViewAdapter<SliderAdapterExample.Holder>() {

    /**
     * Finds the image and description views once per inflated page.
     */
    class Holder(itemView: android.view.View) : SliderViewAdapter.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.iv_slider_image)
        val description: TextView = itemView.findViewById(R.id.tv_slider_description)
    }

    override fun getCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_login_slider, parent, false))

    override fun onBindViewHolder(viewHolder: Holder, position: Int) {
        // image is a drawable resource ID and is set directly, with no loader.
        viewHolder.image.setImageResource(items[position].image)
        viewHolder.description.text = items[position].description
    }
}
