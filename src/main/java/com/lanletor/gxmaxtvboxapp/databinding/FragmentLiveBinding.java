/*
 * Gives typed access to the fragment_live layout, whose LinearLayout root holds the category
 * filter field, the categories and channels lists, their empty-state texts and the TV guide
 * button. Both inflate overloads end in bind, and bind ends in the private constructor, which
 * resolves each view by id once so LiveFragment can read these fields directly.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout fragment_live (the Android build would generate it).
 */
public final class FragmentLiveBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final EditText etFilterCategories;
    public final TextView tvNoCategory;
    public final DpadRecyclerView rvCategories;
    public final TextView btnTvGuide;
    public final DpadRecyclerView rvChannels;
    public final TextView tvNoChannel;

    /**
     * Each assignment checks the found view against the field's type, so btnTvGuide may be any
     * TextView subclass, but a view of another type throws ClassCastException here.
     */
    private FragmentLiveBinding(LinearLayout root) {
        this.rootView = root;
        this.etFilterCategories = root.findViewById(R.id.et_filter_categories);
        this.tvNoCategory = root.findViewById(R.id.tv_no_category);
        this.rvCategories = root.findViewById(R.id.rv_categories);
        this.btnTvGuide = root.findViewById(R.id.btn_tv_guide);
        this.rvChannels = root.findViewById(R.id.rv_channels);
        this.tvNoChannel = root.findViewById(R.id.tv_no_channel);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentLiveBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static FragmentLiveBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_live, parent, attachToParent));
    }

    public static FragmentLiveBinding bind(View root) {
        // The cast requires the layout's top view to be a LinearLayout.
        return new FragmentLiveBinding((LinearLayout) root);
    }
}

