/*
 * Holds typed references to the views of the fragment_epg layout: a FrameLayout root with the
 * guide grid, an options sidebar with day, time-of-day and jump-to-live controls, a category list,
 * a loader and a dialog shadow. A caller gets an instance through inflate or bind. Both end in the
 * private constructor, which looks each view up once by id, so later code reads fields instead of
 * searching the tree again.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout fragment_epg (the Android build would generate it).
 */
public final class FragmentEpgBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TextView tvEpgTitle;
    public final TextView clOptions;
    public final RecyclerView programguideGrid;
    public final LinearLayout llOptionsSidebar;
    public final LinearLayout clDayFilter;
    public final TextView programguideDayFilter;
    public final LinearLayout clTimeOfDay;
    public final TextView programguideTimeOfDayFilter;
    public final TextView clJumpToLive;
    public final LinearLayout llEpgCategories;
    public final ProgressBar pbEpgLoader;
    public final View viewDialogShadow;

    /**
     * Each lookup searches the whole tree under root, and an id missing from the layout leaves its
     * field null rather than failing here.
     */
    private FragmentEpgBinding(FrameLayout root) {
        this.rootView = root;
        this.tvEpgTitle = root.findViewById(R.id.tv_epg_title);
        this.clOptions = root.findViewById(R.id.cl_options);
        this.programguideGrid = root.findViewById(R.id.programguide_grid);
        this.llOptionsSidebar = root.findViewById(R.id.ll_options_sidebar);
        this.clDayFilter = root.findViewById(R.id.cl_day_filter);
        this.programguideDayFilter = root.findViewById(R.id.programguide_day_filter);
        this.clTimeOfDay = root.findViewById(R.id.cl_time_of_day);
        this.programguideTimeOfDayFilter = root.findViewById(R.id.programguide_time_of_day_filter);
        this.clJumpToLive = root.findViewById(R.id.cl_jump_to_live);
        this.llEpgCategories = root.findViewById(R.id.ll_epg_categories);
        this.pbEpgLoader = root.findViewById(R.id.pb_epg_loader);
        this.viewDialogShadow = root.findViewById(R.id.view_dialog_shadow);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentEpgBinding inflate(LayoutInflater inflater) {
        // With no parent, the inflater cannot apply the layout root's own layout_ attributes
        // against a container, and the caller must add the root itself.
        return inflate(inflater, null, false);
    }

    public static FragmentEpgBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_epg, parent, attachToParent));
    }

    public static FragmentEpgBinding bind(View root) {
        // The cast throws ClassCastException if the view is not a FrameLayout, so root must be the
        // layout's top view.
        return new FragmentEpgBinding((FrameLayout) root);
    }
}

