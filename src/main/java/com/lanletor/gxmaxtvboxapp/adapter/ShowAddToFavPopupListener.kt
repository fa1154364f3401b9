/*
 * Reveals the popup's text channel name when its logo bitmap cannot be loaded.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ShowAddToFavPopupListener(
    private val tvChannelNameSecondary: TextView,
) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Show the channel name as text when the logo cannot be loaded
        tvChannelNameSecondary.visibility = View.VISIBLE

        // False lets Glide still pass the failure to the target, so its error placeholder appears
        // beside the name.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // Success leaves the name's visibility as the caller set it.
        return false
    }


}
