/*
 * Wraps the entered code in a JSON body {"code": code} and posts it through the shared Requests
 * instance. The activation screen itself is passed as the listener, so the reply goes straight to
 * it.
 */
package com.lanletor.gxmaxtvboxapp.presenter;

import android.content.Context;

import com.lanletor.gxmaxtvboxapp.Requests;
import com.lanletor.gxmaxtvboxapp.interfaces.ActivationInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends an activation code to the activation URL; the reply reaches the ActivationInterface as a
 * Requests.IRequestListener.
 */
public final class ActivationPresenter {
    private final ActivationInterface activationInterface;
    private final Context context;

    public ActivationPresenter(ActivationInterface activationInterface, Context context) {
        this.activationInterface = activationInterface;
        this.context = context;
    }

    public void validateActClient(String code) {
        try {
            JSONObject data = new JSONObject().put("code", code);
            Requests.Companion.getInstance().postRequest("", data, activationInterface);
        } catch (JSONException e) {
            activationInterface.msgFailedtoLogin(e.getMessage());
        }
    }
}
