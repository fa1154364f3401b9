/*
 * Reports the app DNS request: the parsed reply on success, otherwise a message.
 */
package com.lanletor.gxmaxtvboxapp.interfaces;

import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback;

public interface GetAppDNSInterface {
    void onDNSReceivedSuccessfully(GetAppDNSCallback getAppDNSCallback);

    void onDNSReceivedFailed(String message);
}
