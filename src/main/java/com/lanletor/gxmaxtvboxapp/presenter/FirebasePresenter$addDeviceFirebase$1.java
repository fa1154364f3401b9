package com.lanletor.gxmaxtvboxapp.presenter;

import K5.n_2;

import com.lanletor.gxmaxtvboxapp.callback.AddDeviceFirebaseCallback;
import com.lanletor.gxmaxtvboxapp.interfaces.FirebaseInterface;
import com.lanletor.gxmaxtvboxapp.utils.Common;

import org.jetbrains.annotations.NotNull;

import u6.D_2;
import u6.b_2;
import u6.d_2;

/**
 * Callback for addDeviceFirebase; a network failure is ignored and no listener is told.
 */
public final class FirebasePresenter$addDeviceFirebase$1 implements d_2<AddDeviceFirebaseCallback> {
    final String deviceId;

    final FirebasePresenter presenter;

    public void onFailure(@NotNull b_2<AddDeviceFirebaseCallback> call, @NotNull Throwable t) {
        n_2.g(call, "call");
        n_2.g(t, "t");
    }

    public void onResponse(@NotNull b_2<AddDeviceFirebaseCallback> call, @NotNull D_2<AddDeviceFirebaseCallback> response) {
        n_2.g(call, "call");
        n_2.g(response, "response");
        // The token is saved only for a successful response with a body, and before the interface
        // is notified, so the listener can rely on it already being stored.
        if (response.a() != null && response.d()) {
            Common.INSTANCE.setFirebaseToken(this.deviceId, this.presenter.context);
            FirebaseInterface firebaseInterface = this.presenter.firebaseInterface;
            if (firebaseInterface != null) {
                firebaseInterface.addDeviceFirebase(response.a());
            }
        }
    }

    public FirebasePresenter$addDeviceFirebase$1(String str, FirebasePresenter firebasePresenter) {
        this.deviceId = str;
        this.presenter = firebasePresenter;
    }
}
