/*
 * Binds the views of a layout with a LinearLayout root to typed final fields, each found once by
 * id in the constructor. Callers either call inflate, which creates the view tree and hands it to
 * bind, or call bind on a tree inflated elsewhere, and both paths end in the private constructor.
 * The fields include a ViewPager2 and a RecyclerView, and each field's type must match the class
 * of its view in the layout.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_dashboard_tv (the Android build would generate it).
 */
public final class ActivityDashboardTvBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout containerHeader;
    public final ImageView ivLogo;
    public final TextView tabHome;
    public final TextView tabLive;
    public final TextView tabMovies;
    public final TextView tabSeries;
    public final EditText etSearch;
    public final FrameLayout cvAnnouncement;
    public final View announcementDot;
    public final TextView cvSettings;
    public final TextView cvProfile;
    public final ViewPager2 viewPager2;
    public final RecyclerView rvSearchResults;
    public final ProgressBar progressLoader;

    private ActivityDashboardTvBinding(LinearLayout root) {
        this.rootView = root;
        // Each lookup searches the whole tree below root. An absent id leaves the field null, and
        // a view whose type differs from the field makes the assignment throw ClassCastException.
        this.containerHeader = root.findViewById(R.id.container_header);
        this.ivLogo = root.findViewById(R.id.iv_logo);
        this.tabHome = root.findViewById(R.id.tab_home);
        this.tabLive = root.findViewById(R.id.tab_live);
        this.tabMovies = root.findViewById(R.id.tab_movies);
        this.tabSeries = root.findViewById(R.id.tab_series);
        this.etSearch = root.findViewById(R.id.et_search);
        this.cvAnnouncement = root.findViewById(R.id.cv_announcement);
        this.announcementDot = root.findViewById(R.id.announcement_dot);
        this.cvSettings = root.findViewById(R.id.cv_settings);
        this.cvProfile = root.findViewById(R.id.cv_profile);
        this.viewPager2 = root.findViewById(R.id.view_pager2);
        this.rvSearchResults = root.findViewById(R.id.rv_search_results);
        this.progressLoader = root.findViewById(R.id.progress_loader);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityDashboardTvBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout size attributes are not turned into layout
        // parameters and the view stays unattached.
        return inflate(inflater, null, false);
    }

    public static ActivityDashboardTvBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing a parent lets the root's layout attributes be resolved against that container.
        return bind(inflater.inflate(R.layout.activity_dashboard_tv, parent, attachToParent));
    }

    public static ActivityDashboardTvBinding bind(View root) {
        // The root of the given tree must be a LinearLayout; any other view type throws
        // ClassCastException.
        return new ActivityDashboardTvBinding((LinearLayout) root);
    }
}

