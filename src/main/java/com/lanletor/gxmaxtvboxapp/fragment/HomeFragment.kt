/*
 * Fills the Home screen from two sources: the shared AppConst.homeFragmentPosterList for the top
 * picks row, and the dashboard view model's recentlyAddedVODList LiveData for the recently added
 * row. Each adapter made is kept in adapters so notifyTopPicks can redraw them together.
 * loadTopPicksMovieInfo is public so callers can fill in the header above the rows.
 */
package com.lanletor.gxmaxtvboxapp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.lanletor.gxmaxtvboxapp.activity.DashboardTVActivity
import com.lanletor.gxmaxtvboxapp.adapter.TopPicksAdapter
import com.lanletor.gxmaxtvboxapp.databinding.FragmentHomeBinding
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel
import com.lanletor.gxmaxtvboxapp.utils.AppConst
import com.lanletor.gxmaxtvboxapp.utils.Common

// The Home tab: the top picks (the newest movies and series, with their details) and the recently
// added row; a focused movie's info comes from the server.
class HomeFragment : Fragment() {
    private var binding: FragmentHomeBinding? = null
    private val adapters = ArrayList<TopPicksAdapter>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentHomeBinding.inflate(inflater, container, false)
        val dashboard = requireActivity() as DashboardTVActivity
        val topPicks = TopPicksAdapter(requireContext(), AppConst.homeFragmentPosterList, Common.liveStreamDBHandler, lifecycleScope)
        binding!!.rvTopPicks.adapter = topPicks
        adapters.add(topPicks)
        // Each new value of the LiveData builds a new adapter for the second row and also adds it
        // to adapters. The cast checks only that the list is an ArrayList.
        dashboard.viewModel.recentlyAddedVODList.observe(viewLifecycleOwner) { list ->
            @Suppress("UNCHECKED_CAST")
            val recent = TopPicksAdapter(requireContext(), list as ArrayList<RecentMoviesInfoModel>, Common.liveStreamDBHandler, lifecycleScope)
            binding?.rvRecentlyAdded?.adapter = recent
            adapters.add(recent)
        }
        return binding!!.root
    }

    // The focused movie's details, from its get_vod_info.
    fun loadTopPicksMovieInfo(name: String, genre: String, releaseDate: String, duration: String, backdrop: String) {
        binding?.tvTopPickName?.text = name
        // The three parts are joined with no separator, so any spacing must come from the strings
        // themselves.
        binding?.tvTopPickDetails?.text = genre + releaseDate + duration
        // An empty backdrop leaves the previous image in place, and Glide.with(this) ties the load
        // to this fragment's lifecycle.
        if (backdrop.isNotEmpty()) binding?.ivTopPickBackdrop?.let { Glide.with(this).load(backdrop).into(it) }
    }

    fun notifyTopPicks() {
        adapters.forEach { it.notifyDataSetChanged() }
    }
}
