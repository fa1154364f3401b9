/*
 * Exposes the two LinearLayout children of a layout whose root is also a LinearLayout, each looked
 * up once by id. inflate builds the tree and bind wraps it.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_multi_user (the Android build would generate it).
 */
public final class ActivityMultiUserBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final LinearLayout llPlaylists;
    public final LinearLayout btnAddPlaylist;

    private ActivityMultiUserBinding(LinearLayout root) {
        this.rootView = root;
        // Both fields are typed as LinearLayout, so the layout must use that class or a subclass
        // for both ids, or the assignment throws ClassCastException.
        this.llPlaylists = root.findViewById(R.id.ll_playlists);
        this.btnAddPlaylist = root.findViewById(R.id.btn_add_playlist);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityMultiUserBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMultiUserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_multi_user, parent, attachToParent));
    }

    public static ActivityMultiUserBinding bind(View root) {
        // Casts the root to LinearLayout, so any other root type fails here.
        return new ActivityMultiUserBinding((LinearLayout) root);
    }
}

