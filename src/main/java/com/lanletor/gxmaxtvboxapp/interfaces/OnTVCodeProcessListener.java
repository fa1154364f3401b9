/*
 * Reports the two steps of TV-code login, generating a code and then verifying it. Each success
 * carries the parsed reply, and each failure carries nothing.
 */
package com.lanletor.gxmaxtvboxapp.interfaces;

import com.lanletor.gxmaxtvboxapp.callback.TVCodeGenerateCallBack;
import com.lanletor.gxmaxtvboxapp.callback.TVCodeVerifyCallBack;

public interface OnTVCodeProcessListener {
    void onTVCodeGenerateSuccess(TVCodeGenerateCallBack tvCodeGenerateCallBack);

    void onTVCodeGenerateFailed();

    void onTVCodeVerificationSuccess(TVCodeVerifyCallBack tvCodeVerifyCallBack);

    void onTVCodeVerificationFailed();
}
