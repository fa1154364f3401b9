/*
 * Lists the themes as rows, each with a colour swatch, a name and a radio button, and tracks one
 * selected row in selectedPosition. A click stores the chosen theme's name through
 * Common.setThemeName. It then redraws the old and new rows, so only the new radio button stays
 * checked.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanletor.gxmaxtvboxapp.R
import com.lanletor.gxmaxtvboxapp.model.ThemeModel
import com.lanletor.gxmaxtvboxapp.utils.Common

// The colour themes: each with its swatch; the stored one is selected, and picking another stores it.
class ThemesAdapter(
    private val context: Context,
    private val themes: ArrayList<ThemeModel>,
    private var selectedPosition: Int,
    private val activity: Activity
) : RecyclerView.Adapter<ThemesAdapter.ThemeViewHolder>() {

    class ThemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val swatch: View = itemView.findViewById(R.id.view_theme_color)
        val name: TextView = itemView.findViewById(R.id.tv_theme_name)
        val selected: RadioButton = itemView.findViewById(R.id.rb_theme)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ThemeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_theme, parent, false))

    override fun getItemCount() = themes.size

    override fun onBindViewHolder(holder: ThemeViewHolder, position: Int) {
        holder.name.text = themes[position].themeName
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for a string it cannot parse.
        holder.swatch.setBackgroundColor(Color.parseColor(themes[position].themeColor))
        holder.selected.isChecked = position == selectedPosition
        holder.itemView.setOnClickListener {
            // The old row is saved before the change so both rows can be redrawn. Moving from row
            // 2 to row 5 rebinds rows 2 and 5; clicking the row already selected rebinds it twice.
            val previous = selectedPosition
            selectedPosition = holder.adapterPosition
            Common.setThemeName(context, themes[selectedPosition].themeName)
            notifyItemChanged(previous)
            notifyItemChanged(selectedPosition)
        }
    }
}
