/*
 * Wraps a layout with a LinearLayout root and exposes its two text views as final fields, found by
 * id when the binding is built through inflate or bind.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_login_with_mobile (the Android build would generate it).
 */
public final class ActivityLoginWithMobileBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView tvMessage;
    public final TextView tvCode;

    private ActivityLoginWithMobileBinding(LinearLayout root) {
        this.rootView = root;
        // Each field is null if the layout lacks its id, and a view under that id that is not a
        // TextView throws ClassCastException here.
        this.tvMessage = root.findViewById(R.id.tv_message);
        this.tvCode = root.findViewById(R.id.tv_code);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityLoginWithMobileBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityLoginWithMobileBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_login_with_mobile, parent, attachToParent));
    }

    public static ActivityLoginWithMobileBinding bind(View root) {
        // The root must be a LinearLayout or the cast fails.
        return new ActivityLoginWithMobileBinding((LinearLayout) root);
    }
}

