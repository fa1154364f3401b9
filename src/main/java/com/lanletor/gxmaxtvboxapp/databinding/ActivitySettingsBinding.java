/*
 * Binds a layout with a FrameLayout root to two fields, a FrameLayout container and a plain View,
 * each looked up once by id. inflate creates the tree and bind wraps one that already exists.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_settings (the Android build would generate it).
 */
public final class ActivitySettingsBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout settingsContainer;
    public final View viewDialogShadow;

    private ActivitySettingsBinding(FrameLayout root) {
        this.rootView = root;
        // Either field is null if its id is missing from the layout. settingsContainer throws
        // ClassCastException if its view is not a FrameLayout.
        this.settingsContainer = root.findViewById(R.id.settings_container);
        this.viewDialogShadow = root.findViewById(R.id.view_dialog_shadow);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_settings, parent, attachToParent));
    }

    public static ActivitySettingsBinding bind(View root) {
        // The root itself must also be a FrameLayout.
        return new ActivitySettingsBinding((FrameLayout) root);
    }
}

