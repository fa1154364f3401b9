/*
 * Configures DpadRecyclerView smooth scrolls with a fixed duration of 300 and the injected linear
 * interpolator. Neither value depends on dx or dy, so every scroll distance takes the same time at
 * constant speed.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class SliderAdapterScrollConfig(
    private val linearInterpolator: LinearInterpolator
) : DpadRecyclerView.SmoothScrollByBehavior {
    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        return 300
    }

    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator? {
        // Interpolator used for calculating the pixels traveled between each frame
        return linearInterpolator
    }
}
