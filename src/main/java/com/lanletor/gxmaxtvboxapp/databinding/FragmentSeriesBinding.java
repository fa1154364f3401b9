/*
 * Gives typed access to the fragment_series layout, with the same field set as the movies screen's
 * binding. Its ConstraintLayout root holds a palette background view, slider and main content
 * rows, two shadow views, a shimmer placeholder, a progress bar and an empty-state container with
 * a title. Callers go through inflate or bind, and the private constructor resolves each child
 * view once.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout fragment_series (the Android build would generate it).
 */
public final class FragmentSeriesBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    /**
     * Points at the root itself, so no lookup is made for it and it is never null.
     */
    public final ConstraintLayout layout;
    public final View posterBGColorPalleteView;
    public final DpadRecyclerView rvSliderMovies;
    public final DpadRecyclerView rvMainContent;
    public final View viewParentTopShadow;
    public final View viewParentBottomShadow;
    public final ShimmerFrameLayout shimmerLayout;
    public final ProgressBar progressBar;
    public final LinearLayout containerNoContent;
    public final TextView tvEmptyTitle;

    /**
     * Lookups happen only here, so views added to the tree later are not picked up by these final
     * fields.
     */
    private FragmentSeriesBinding(ConstraintLayout root) {
        this.rootView = root;
        this.layout = root;
        this.posterBGColorPalleteView = root.findViewById(R.id.poster_b_g_color_pallete_view);
        this.rvSliderMovies = root.findViewById(R.id.rv_slider_movies);
        this.rvMainContent = root.findViewById(R.id.rv_main_content);
        this.viewParentTopShadow = root.findViewById(R.id.view_parent_top_shadow);
        this.viewParentBottomShadow = root.findViewById(R.id.view_parent_bottom_shadow);
        this.shimmerLayout = root.findViewById(R.id.shimmer_layout);
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.containerNoContent = root.findViewById(R.id.container_no_content);
        this.tvEmptyTitle = root.findViewById(R.id.tv_empty_title);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentSeriesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentSeriesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_series, parent, attachToParent));
    }

    public static FragmentSeriesBinding bind(View root) {
        // The cast requires the layout's top view to be a ConstraintLayout and throws
        // ClassCastException otherwise.
        return new FragmentSeriesBinding((ConstraintLayout) root);
    }
}

