/*
 * Implementers receive two notifications, each with no arguments and no result: one for a cancel
 * press and one for a submit press.
 */
package com.lanletor.gxmaxtvboxapp.callback;

public interface CustomKeyboardCallbackListener {
    void onCancelButtonPressed();

    void onSubmitButtonPressed();
}
