/*
 * Wraps a layout whose root is a FrameLayout and exposes that root as fragmentContainer; the
 * constructor does no id lookup.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_tvguide (the Android build would generate it).
 */
public final class ActivityTvguideBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout fragmentContainer;

    private ActivityTvguideBinding(FrameLayout root) {
        this.rootView = root;
        // fragmentContainer is the root itself, not a child found by id, so it and getRoot()
        // return the same FrameLayout.
        this.fragmentContainer = root;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityTvguideBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityTvguideBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_tvguide, parent, attachToParent));
    }

    public static ActivityTvguideBinding bind(View root) {
        // Casts the root to FrameLayout, so any other root type throws ClassCastException.
        return new ActivityTvguideBinding((FrameLayout) root);
    }
}

