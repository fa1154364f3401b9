/*
 * Keeps the progress bar and status text of a layout with a LinearLayout root as typed fields,
 * looked up once when the binding is built. inflate creates the view tree, and bind wraps a tree
 * that already exists.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.lanletor.gxmaxtvboxapp.R;

/**
 * The view binding of layout activity_import_data (the Android build would generate it).
 */
public final class ActivityImportDataBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final ProgressBar progressBar;
    public final TextView tvImportStatus;

    private ActivityImportDataBinding(LinearLayout root) {
        this.rootView = root;
        // A null result means the layout lacks this id, while a view of another type throws
        // ClassCastException on assignment.
        this.progressBar = root.findViewById(R.id.progress_bar);
        this.tvImportStatus = root.findViewById(R.id.tv_import_status);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityImportDataBinding inflate(LayoutInflater inflater) {
        // Shorthand that inflates with no parent and no attachment.
        return inflate(inflater, null, false);
    }

    public static ActivityImportDataBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.activity_import_data, parent, attachToParent));
    }

    public static ActivityImportDataBinding bind(View root) {
        // Needs a LinearLayout root, otherwise the cast throws.
        return new ActivityImportDataBinding((LinearLayout) root);
    }
}

