/*
 * Binds four plain variables, set through setVariable by their BR ids, to a title text, a SeekBar
 * and a value text. Each accepted set stores the value and calls invalidateAll, which marks the
 * binding dirty and asks for a rebind. executeBindings later pushes all four values to the views
 * together. Nothing is observed, so the views change only when a variable is set again.
 */
package com.lanletor.gxmaxtvboxapp.databinding;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanletor.gxmaxtvboxapp.BR;
import com.lanletor.gxmaxtvboxapp.R;

/**
 * The binding of layout input_section_snapper: a titled slider whose variables title, value,
 * maxSliderValue and valueString it shows.
 */
public class InputSectionSnapperBindingImpl extends ViewDataBinding {
    public final TextView title;
    public final SeekBar slider;
    public final TextView valueString;
    private String mTitle;
    private int mValue;
    private int mMaxSliderValue;
    private String mValueString;
    private boolean dirty;

    public InputSectionSnapperBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Zero observable fields are declared, which is why onFieldChange has nothing to react to.
        super(bindingComponent, root, 0);
        title = root.findViewById(R.id.snapper_title);
        slider = root.findViewById(R.id.snapper_slider);
        valueString = root.findViewById(R.id.snapper_value_string);
        root.setTag(null);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.title) {
            mTitle = (String) variable;
        } else if (variableId == BR.value) {
            // The value is unboxed, so a null Integer throws NullPointerException and a
            // non-Integer throws ClassCastException.
            mValue = (Integer) variable;
        } else if (variableId == BR.maxSliderValue) {
            mMaxSliderValue = (Integer) variable;
        } else if (variableId == BR.valueString) {
            mValueString = (String) variable;
        } else {
            return false;
        }
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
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
        title.setText(mTitle);
        // The maximum is set before the progress so the progress is not clamped by the previous
        // maximum. For example, going from max 10 to max 20 with value 15 would otherwise show 10.
        slider.setMax(mMaxSliderValue);
        slider.setProgress(mValue);
        valueString.setText(mValueString);
    }
}
