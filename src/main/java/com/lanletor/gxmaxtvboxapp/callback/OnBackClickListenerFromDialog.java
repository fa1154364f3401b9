package com.lanletor.gxmaxtvboxapp.callback;

/**
 * The two buttons of the exit dialog.
 */
public interface OnBackClickListenerFromDialog {
    /**
     * Called when the dialog's positive button is pressed.
     */
    void onPositiveButtonClickedFromDialog();

    /**
     * Called when its cancel button is pressed.
     */
    void onCancelButtonClickedFromDialog();
}
