/*
 * Keeps typed references to the views of a layout with a FrameLayout root, including a VideoView
 * and an ImageView, each looked up once by id when the binding is built. inflate creates the tree
 * and passes it to bind, which casts the root and calls the private constructor.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_splash (the Android build would generate it).
 */
public final class ActivitySplashBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final View background;
    /**
     * VideoView is a platform widget, and the view declared under this id must be of that class or
     * the assignment throws.
     */
    public final VideoView videoSplash;
    public final ImageView ivLogo;
    public final LinearLayout llTagline;
    public final LinearLayout containerCheckAuthorization;

    private ActivitySplashBinding(FrameLayout root) {
        this.rootView = root;
        // A missing id leaves the field null rather than failing here.
        this.background = root.findViewById(R.id.background);
        this.videoSplash = root.findViewById(R.id.video_splash);
        this.ivLogo = root.findViewById(R.id.iv_logo);
        this.llTagline = root.findViewById(R.id.ll_tagline);
        this.containerCheckAuthorization = root.findViewById(R.id.container_check_authorization);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivitySplashBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_splash, parent, attachToParent));
    }

    public static ActivitySplashBinding bind(View root) {
        // Throws ClassCastException unless root is a FrameLayout.
        return new ActivitySplashBinding((FrameLayout) root);
    }
}

