/*
 * Base for a bound boolean input with a fixed title, whose value comes from subclasses.
 */
package com.lanletor.gxmaxtvboxapp.viewmodel;

import androidx.databinding.BaseObservable;

public abstract class InputToggleViewModel extends BaseObservable {
    private String mTitle;

    public InputToggleViewModel(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public abstract boolean getValue();

    public void setValue(boolean value) {
        // Stores nothing; it only notifies bindings of property id 4, so they re-read the value
        // through the subclass's getValue.
        notifyPropertyChanged(4);
    }
}
