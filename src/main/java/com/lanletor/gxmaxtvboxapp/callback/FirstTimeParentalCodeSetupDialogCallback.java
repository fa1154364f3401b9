package com.lanletor.gxmaxtvboxapp.callback;

/**
 * Implementers get two notifications with no arguments: one when parental code setup is cancelled
 * and one when it succeeds.
 */
public interface FirstTimeParentalCodeSetupDialogCallback {
    void onParentalCodeSetupCancel();

    void onParentalCodeSetupSuccess();
}
