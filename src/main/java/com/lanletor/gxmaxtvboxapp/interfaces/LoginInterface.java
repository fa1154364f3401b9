/*
 * LoginPresenter calls one success or one failure method per request. Failures carry a
 * ready-to-show message, and the multi-DNS variants also hand back the list of servers left to
 * try.
 */
package com.lanletor.gxmaxtvboxapp.interfaces;

import com.lanletor.gxmaxtvboxapp.callback.LoginCallback;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken;

import java.util.ArrayList;

/**
 * What LoginPresenter reports: each login request answers the method of its own name, a failed
 * request the matching failure method.
 */
public interface LoginInterface {
    void atStart();

    void onFinish();

    void onFailed(String message);

    void stopLoader(String message);

    void stopLoaderMultiDNS(ArrayList<String> dnsList, String message);

    /**
     * Failure of the single-server login. The message is always one of the presenter's strings for
     * a bad URL, a bad response or no connection.
     */
    void magFailedtoLogin(String message);

    void magFailedtoLoginMultiDNS(ArrayList<String> dnsList, String message);

    void reValidateLogin(LoginCallback loginCallback, String username, int position, ArrayList<String> lastPortalList);

    /**
     * Despite its name, message receives the server URL that the request was sent to.
     */
    void validateLogin(LoginCallback loginCallback, String message);

    /**
     * The presenter passes an empty message here, with dnsList unchanged.
     */
    void validateloginMultiDNS(LoginCallback loginCallback, String message, ArrayList<String> dnsList);

    void validateLoginActivation(String activationStatus, String message);

    void validateLoginActivationFailed(String message);

    void validateOneStreamAuthTokenSuccess(LoginCallbackOneStreamAuthToken loginCallbackOneStreamAuthToken);

    void validateOneStreamAuthTokenFailed(String message);

    void validateOneStreamAuthTokenFailed(String message, ArrayList<String> dnsList);

    void validateLoginOneStreamAPI(LoginCallbackOneStream loginCallbackOneStream);
}
