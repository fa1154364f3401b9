/*
 * Exposes the title text view and the RecyclerView of a layout with a LinearLayout root, both
 * looked up once by id in the constructor. inflate builds the tree and hands it to bind.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_view_all (the Android build would generate it).
 */
public final class ActivityViewAllBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvViewAllTitle;
    public final RecyclerView rvViewAll;

    private ActivityViewAllBinding(LinearLayout root) {
        this.rootView = root;
        this.tvViewAllTitle = root.findViewById(R.id.tv_view_all_title);
        // Sets no adapter or layout manager on the RecyclerView, so callers must attach those
        // through this field.
        this.rvViewAll = root.findViewById(R.id.rv_view_all);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityViewAllBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityViewAllBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_view_all, parent, attachToParent));
    }

    public static ActivityViewAllBinding bind(View root) {
        // Requires a LinearLayout root, and any other type throws ClassCastException.
        return new ActivityViewAllBinding((LinearLayout) root);
    }
}

