/*
 * Handles the reply to an add-device request sent by FirebasePresenter.addDeviceFirebase. When the
 * response is successful and has a body, it stores the device id through Common.setFirebaseToken
 * with the presenter's context. It then passes the body to the presenter's FirebaseInterface, if
 * one was set. A failed call changes nothing.
 */
package com.lanletor.gxmaxtvboxapp.presenter;

import com.lanletor.gxmaxtvboxapp.callback.AddDeviceFirebaseCallback;
import com.lanletor.gxmaxtvboxapp.interfaces.FirebaseInterface;
import com.lanletor.gxmaxtvboxapp.utils.Common;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

public final class AddDeviceFirebaseResponseCallback implements Callback<AddDeviceFirebaseCallback> {
    /**
     * Id that was sent in the request, kept so the success path can store it.
     */
    final String deviceId;

    final FirebasePresenter presenter;

    public void onFailure(@NotNull Call<AddDeviceFirebaseCallback> call, @NotNull Throwable t) {
    }

    public void onResponse(@NotNull Call<AddDeviceFirebaseCallback> call, @NotNull Response<AddDeviceFirebaseCallback> response) {
        if (response.body() != null && response.isSuccessful()) {
            Common.INSTANCE.setFirebaseToken(this.deviceId, this.presenter.context);
            FirebaseInterface firebaseInterface = this.presenter.firebaseInterface;
            if (firebaseInterface != null) {
                firebaseInterface.addDeviceFirebase(response.body());
            }
        }
    }

    public AddDeviceFirebaseResponseCallback(String deviceId, FirebasePresenter firebasePresenter) {
        this.deviceId = deviceId;
        this.presenter = firebasePresenter;
    }
}
