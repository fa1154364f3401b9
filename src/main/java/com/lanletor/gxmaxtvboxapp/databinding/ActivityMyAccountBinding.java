/*
 * Holds typed references to the views of a layout whose root is a FrameLayout, each found once by
 * id in the constructor. Most fields are TextViews, while background and viewDialogShadow are
 * plain View references, so only View methods are available on those without a cast. inflate
 * creates the tree and hands it to bind.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_my_account (the Android build would generate it).
 */
public final class ActivityMyAccountBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Typed as View, so any view class under this id is accepted.
     */
    public final View background;
    public final TextView tvUsername;
    public final TextView username;
    public final TextView expiryDate;
    public final TextView isTrial;
    public final TextView activeConnections;
    public final TextView maxConnections;
    public final TextView btBack;
    public final View viewDialogShadow;

    private ActivityMyAccountBinding(FrameLayout root) {
        this.rootView = root;
        this.background = root.findViewById(R.id.background);
        // tvUsername and username are separate ids looked up independently, so a missing id leaves
        // only its own field null.
        this.tvUsername = root.findViewById(R.id.tv_username);
        this.username = root.findViewById(R.id.username);
        this.expiryDate = root.findViewById(R.id.expiry_date);
        this.isTrial = root.findViewById(R.id.is_trial);
        this.activeConnections = root.findViewById(R.id.active_connections);
        this.maxConnections = root.findViewById(R.id.max_connections);
        this.btBack = root.findViewById(R.id.bt_back);
        this.viewDialogShadow = root.findViewById(R.id.view_dialog_shadow);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityMyAccountBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMyAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates the layout resource here and passes the result straight to bind.
        return bind(inflater.inflate(R.layout.activity_my_account, parent, attachToParent));
    }

    public static ActivityMyAccountBinding bind(View root) {
        // Requires a FrameLayout root, otherwise it throws ClassCastException.
        return new ActivityMyAccountBinding((FrameLayout) root);
    }
}

