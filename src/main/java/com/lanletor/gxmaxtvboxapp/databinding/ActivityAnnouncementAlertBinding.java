/*
 * Holds typed references to the views of one inflated layout whose root is a FrameLayout, each
 * looked up once by id in the constructor. inflate builds the view tree and passes it to bind,
 * which casts the root and creates the holder, so every public field is set once and never
 * changes.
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
 * The view binding of layout activity_announcement_alert (the Android build would generate it).
 */
public final class ActivityAnnouncementAlertBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FrameLayout clRoot;
    public final TextView announcementTitle;
    public final TextView announcementDate;
    public final TextView announcementMessage;
    public final View viewDialogShadow;

    private ActivityAnnouncementAlertBinding(FrameLayout root) {
        this.rootView = root;
        // Exposes the root itself as clRoot, so clRoot and getRoot() return the same object.
        this.clRoot = root;
        // findViewById returns null when the layout has no view with this id, so a missing id
        // shows up later as a null field rather than failing here.
        this.announcementTitle = root.findViewById(R.id.announcement_title);
        this.announcementDate = root.findViewById(R.id.announcement_date);
        this.announcementMessage = root.findViewById(R.id.announcement_message);
        this.viewDialogShadow = root.findViewById(R.id.view_dialog_shadow);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityAnnouncementAlertBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAnnouncementAlertBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_announcement_alert, parent, attachToParent));
    }

    public static ActivityAnnouncementAlertBinding bind(View root) {
        // Throws ClassCastException if root is not a FrameLayout.
        return new ActivityAnnouncementAlertBinding((FrameLayout) root);
    }
}

