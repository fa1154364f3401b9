/*
 * Gives typed access to the fragment_switch_theme layout: a LinearLayout root with a dark-mode and
 * a light-mode row, each made of a LinearLayout, a RadioButton and a label, plus a
 * DpadRecyclerView of themes. inflate feeds the inflated top view to bind, and the private
 * constructor resolves each child once by id.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout fragment_switch_theme (the Android build would generate it).
 */
public final class FragmentSwitchThemeBinding implements ViewBinding {
    private final LinearLayout rootView;
    /**
     * Each mode has three separate fields, the row container, its radio button and its text, so
     * code can check the button and change the label independently.
     */
    public final LinearLayout btnSwitchToDarkMode;
    public final RadioButton rbSwitchToDarkMode;
    public final TextView tvSwitchToDarkMode;
    public final LinearLayout btnSwitchToLightMode;
    public final RadioButton rbSwitchToLightMode;
    public final TextView tvSwitchToLightMode;
    public final DpadRecyclerView rvTheme;

    private FragmentSwitchThemeBinding(LinearLayout root) {
        this.rootView = root;
        this.btnSwitchToDarkMode = root.findViewById(R.id.btn_switch_to_dark_mode);
        this.rbSwitchToDarkMode = root.findViewById(R.id.rb_switch_to_dark_mode);
        this.tvSwitchToDarkMode = root.findViewById(R.id.tv_switch_to_dark_mode);
        this.btnSwitchToLightMode = root.findViewById(R.id.btn_switch_to_light_mode);
        this.rbSwitchToLightMode = root.findViewById(R.id.rb_switch_to_light_mode);
        this.tvSwitchToLightMode = root.findViewById(R.id.tv_switch_to_light_mode);
        this.rvTheme = root.findViewById(R.id.rv_theme);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static FragmentSwitchThemeBinding inflate(LayoutInflater inflater) {
        // The one-argument form inflates without a parent and without attaching, so the caller
        // must add the root to a container.
        return inflate(inflater, null, false);
    }

    public static FragmentSwitchThemeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.fragment_switch_theme, parent, attachToParent));
    }

    public static FragmentSwitchThemeBinding bind(View root) {
        return new FragmentSwitchThemeBinding((LinearLayout) root);
    }
}

