package com.lanletor.gxmaxtvboxapp.interfaces;

import com.lanletor.gxmaxtvboxapp.Requests;
import com.lanletor.gxmaxtvboxapp.callback.ActivationCallBack;
import com.lanletor.gxmaxtvboxapp.callback.ActivationClientCallBack;

/**
 * The code-activation screen: ActivationPresenter sends the code through Requests.postRequest,
 * whose reply comes back through the Requests.IRequestListener methods.
 */
public interface ActivationInterface extends Requests.IRequestListener {
    /**
     * Only the reply methods of Requests.IRequestListener are reached from ActivationPresenter; it
     * calls none of the methods declared here.
     */
    void validateActiveLogin(ActivationCallBack activationCallBack, String url);

    void validateActiveLoginClient(ActivationClientCallBack activationClientCallBack, String url);

    /**
     * ActivationPresenter calls this with the exception's message when the request body cannot be
     * built.
     */
    void msgFailedtoLogin(String message);

    void notifySuccess();

    void notifyFail();

    void notifyAddUser(boolean status);

    void validateLogin();

    void validateloginMultiDNS();

    void validateLoginOneStreamAPI();

    void validateOneStreamAuthTokenSuccess();
}
