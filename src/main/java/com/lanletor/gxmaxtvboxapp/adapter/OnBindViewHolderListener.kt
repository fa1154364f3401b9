/*
 * Glide bitmap listener that adds no behaviour on either outcome.
 */
package com.lanletor.gxmaxtvboxapp.adapter

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class OnBindViewHolderListener(
) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide pass the failure to the target, so any error placeholder
        // still shows.
        return false
    }

    override fun onResourceReady(
        resource: Bitmap?,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // False hands the bitmap on to the target as usual.
        return false
    }
}
