/*
 * Reads the three extras, sets a six-column grid and hands AllMoviesAdapter one list for the
 * category. The series list goes in for "series", the movie list otherwise, and the other list
 * slot is null, so the adapter binds from the one it is given.
 */
package com.lanletor.gxmaxtvboxapp.activity

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.lanletor.gxmaxtvboxapp.adapter.AllMoviesAdapter
import com.lanletor.gxmaxtvboxapp.databinding.ActivityViewAllBinding
import com.lanletor.gxmaxtvboxapp.utils.Common

// "View all": every movie or series of one category (extras "categoryID", "categoryName", "type").
class ViewAllActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityViewAllBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra queries the empty category id.
        val categoryID = intent.getStringExtra("categoryID") ?: ""
        binding.tvViewAllTitle.text = intent.getStringExtra("categoryName")
        val db = Common.liveStreamDBHandler
        binding.rvViewAll.layoutManager = GridLayoutManager(this, 6)
        // Any type other than "series", a missing extra included, shows movies.
        binding.rvViewAll.adapter = if (intent.getStringExtra("type") == "series") {
            AllMoviesAdapter(this, null, db?.getAllSeriesStreamsWithCategoryId(categoryID, false), db, lifecycleScope)
        } else {
            // A null database handler passes null lists, and the grid stays empty.
            AllMoviesAdapter(this, db?.getAllLiveStreasWithCategoryId(categoryID, "movie", false), null, db, lifecycleScope)
        }
    }
}
