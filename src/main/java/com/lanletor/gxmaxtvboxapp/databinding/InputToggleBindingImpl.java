/*
 * Binds one InputToggleViewModel, given through setInput or through setVariable with BR.input, to
 * a title text and a checkable button. setInput registers the model as local field 0 so that its
 * change notifications reach onFieldChange, which marks the binding dirty. The base class then
 * schedules executeBindings, which copies the model's title and value into the views.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanletor.gxmaxtvboxapp.BR;
import com.lanletor.gxmaxtvboxapp.R;
import com.lanletor.gxmaxtvboxapp.viewmodel.InputToggleViewModel;

/**
 * The binding of layout input_toggle: its variable `input` shows an InputToggleViewModel's title
 * and value, and follows the model's change notifications.
 */
public class InputToggleBindingImpl extends ViewDataBinding {
    public final TextView title;
    public final CompoundButton value;
    private InputToggleViewModel mInput;
    private boolean dirty;

    public InputToggleBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        title = root.findViewById(R.id.toggle_title);
        value = root.findViewById(R.id.toggle_value);
        root.setTag(null);
        invalidateAll();
    }

    public void setInput(InputToggleViewModel input) {
        // Registering a new object replaces the one held in slot 0, so notifications from a
        // previously set model stop reaching this binding.
        updateRegistration(0, input);
        mInput = input;
        invalidateAll();
    }

    public InputToggleViewModel getInput() {
        return mInput;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId != BR.input) {
            return false;
        }
        setInput((InputToggleViewModel) variable);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        dirty = true;
        // Returning true tells ViewDataBinding to request a rebind.
        return true;
    }

    @Override
    public void invalidateAll() {
        dirty = true;
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return dirty;
    }

    @Override
    protected void executeBindings() {
        dirty = false;
        // With no model, the views keep whatever they showed last.
        if (mInput != null) {
            title.setText(mInput.getTitle());
            value.setChecked(mInput.getValue());
        }
    }
}
