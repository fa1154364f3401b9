/*
 * Gives typed access to the fragment_home layout: a FrameLayout root with the top pick's backdrop
 * image, its name and details texts, and two DpadRecyclerView rows. inflate reads the layout and
 * passes its top view to bind, which wraps it through the private constructor. The constructor
 * finds each view once so HomeFragment can reach them as fields.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout fragment_home (the Android build would generate it).
 */
public final class FragmentHomeBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final ImageView ivTopPickBackdrop;
    public final TextView tvTopPickName;
    public final TextView tvTopPickDetails;
    public final DpadRecyclerView rvTopPicks;
    public final DpadRecyclerView rvRecentlyAdded;

    /**
     * A view whose id is absent from the inflated tree comes back from findViewById as null and
     * stays null in its final field.
     */
    private FragmentHomeBinding(FrameLayout root) {
        this.rootView = root;
        this.ivTopPickBackdrop = root.findViewById(R.id.iv_top_pick_backdrop);
        this.tvTopPickName = root.findViewById(R.id.tv_top_pick_name);
        this.tvTopPickDetails = root.findViewById(R.id.tv_top_pick_details);
        this.rvTopPicks = root.findViewById(R.id.rv_top_picks);
        this.rvRecentlyAdded = root.findViewById(R.id.rv_recently_added);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentHomeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_home, parent, attachToParent));
    }

    public static FragmentHomeBinding bind(View root) {
        // Any root that is not a FrameLayout fails this cast with ClassCastException.
        return new FragmentHomeBinding((FrameLayout) root);
    }
}

