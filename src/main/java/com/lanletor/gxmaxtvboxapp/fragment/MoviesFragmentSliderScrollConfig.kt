/*
 * Smooth-scroll behaviour that gives every scroll a fixed 200 ms with the injected linear
 * interpolator, whatever the distance. It is slightly quicker than the 250 ms recycler
 * configuration.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.rubensousa.dpadrecyclerview.DpadRecyclerView

class MoviesFragmentSliderScrollConfig(private val linearInterpolator: LinearInterpolator) :
    DpadRecyclerView.SmoothScrollByBehavior {

    override fun configSmoothScrollByDuration(dx: Int, dy: Int): Int {
        return 200
    }

    override fun configSmoothScrollByInterpolator(dx: Int, dy: Int): Interpolator? {
        return linearInterpolator
    }
}
