/*
 * Gives typed access to the views of a login layout whose root is a FrameLayout, all found by id
 * in one pass in the constructor and kept in final fields. inflate produces the view tree and
 * delegates to bind, which casts the root and builds the holder, so code that already holds an
 * inflated tree can call bind directly. The fields include standard widgets, ConstraintLayout
 * containers and a SliderView from an image slider library, each set from the lookup of its own
 * id.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.smarteist.autoimageslider.SliderView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_login (the Android build would generate it).
 */
public final class ActivityLoginBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * The fields are public and final, so callers read them directly and cannot swap a view once
     * the binding exists.
     */
    public final View background;
    public final ConstraintLayout clSliderContainer;
    /**
     * Uses a SliderView type, so the layout must declare this id on a SliderView or the assignment
     * throws ClassCastException.
     */
    public final SliderView imageSlider;
    public final RadioGroup indicatorGroup;
    public final ImageView ivLogo;
    public final TextView tlMagLayout;
    public final ConstraintLayout clPlaylistName;
    public final FrameLayout clPlaylistNameChild;
    public final TextView tlUsername;
    public final ConstraintLayout clUsername;
    public final FrameLayout clUsernameChild;
    public final TextView tlPassword;
    public final LinearLayout clPassword;
    public final FrameLayout clPasswordChild;
    public final FrameLayout clEye;
    public final ImageView ivEye;
    public final LinearLayout containerLoginButton;
    public final LinearLayout clLoginButton;
    public final TextView tvLoginButton;
    public final LinearLayout clSwitchPlaylistButton;
    public final TextView tvSwitchPlaylistButton;
    public final LinearLayout containerCodeActivation;
    public final LinearLayout clCodeActivation;
    public final TextView tvCodeActivation;
    public final LinearLayout clLoginWithMobileButton;
    public final TextView tvLoginWithMobileButton;
    public final LinearLayout containerLoginWithUsername;
    public final LinearLayout clLoginWithUsername;
    public final TextView tvLoginWithUsername;
    public final ConstraintLayout clBottomContainer;
    public final View viewDialogShadow;

    private ActivityLoginBinding(FrameLayout root) {
        this.rootView = root;
        // findViewById searches the whole tree under root, so ids nested inside child containers
        // are found too. An id absent from the layout leaves its field null.
        this.background = root.findViewById(R.id.background);
        this.clSliderContainer = root.findViewById(R.id.cl_slider_container);
        this.imageSlider = root.findViewById(R.id.image_slider);
        this.indicatorGroup = root.findViewById(R.id.indicator_group);
        this.ivLogo = root.findViewById(R.id.iv_logo);
        this.tlMagLayout = root.findViewById(R.id.tl_mag_layout);
        this.clPlaylistName = root.findViewById(R.id.cl_playlist_name);
        this.clPlaylistNameChild = root.findViewById(R.id.cl_playlist_name_child);
        this.tlUsername = root.findViewById(R.id.tl_username);
        this.clUsername = root.findViewById(R.id.cl_username);
        this.clUsernameChild = root.findViewById(R.id.cl_username_child);
        this.tlPassword = root.findViewById(R.id.tl_password);
        this.clPassword = root.findViewById(R.id.cl_password);
        this.clPasswordChild = root.findViewById(R.id.cl_password_child);
        // Lookup is by id anywhere in the tree, so moving a view into another container leaves
        // this code unchanged. Renaming an id or changing a view's type means updating both the
        // field and its lookup line.
        this.clEye = root.findViewById(R.id.cl_eye);
        this.ivEye = root.findViewById(R.id.iv_eye);
        this.containerLoginButton = root.findViewById(R.id.container_login_button);
        this.clLoginButton = root.findViewById(R.id.cl_login_button);
        this.tvLoginButton = root.findViewById(R.id.tv_login_button);
        this.clSwitchPlaylistButton = root.findViewById(R.id.cl_switch_playlist_button);
        this.tvSwitchPlaylistButton = root.findViewById(R.id.tv_switch_playlist_button);
        this.containerCodeActivation = root.findViewById(R.id.container_code_activation);
        this.clCodeActivation = root.findViewById(R.id.cl_code_activation);
        this.tvCodeActivation = root.findViewById(R.id.tv_code_activation);
        this.clLoginWithMobileButton = root.findViewById(R.id.cl_login_with_mobile_button);
        this.tvLoginWithMobileButton = root.findViewById(R.id.tv_login_with_mobile_button);
        this.containerLoginWithUsername = root.findViewById(R.id.container_login_with_username);
        this.clLoginWithUsername = root.findViewById(R.id.cl_login_with_username);
        this.tvLoginWithUsername = root.findViewById(R.id.tv_login_with_username);
        this.clBottomContainer = root.findViewById(R.id.cl_bottom_container);
        // Each lookup is independent of the others, so their order does not matter.
        this.viewDialogShadow = root.findViewById(R.id.view_dialog_shadow);
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        // Inflates detached with no parent, so the caller must add the root to a window or
        // container, for example through setContentView.
        return inflate(inflater, null, false);
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_login, parent, attachToParent));
    }

    public static ActivityLoginBinding bind(View root) {
        // Throws ClassCastException unless root is a FrameLayout.
        return new ActivityLoginBinding((FrameLayout) root);
    }
}

