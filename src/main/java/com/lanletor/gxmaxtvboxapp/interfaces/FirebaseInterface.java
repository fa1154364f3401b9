/*
 * Receives the parsed reply of the add-device request as one callback object.
 */
package com.lanletor.gxmaxtvboxapp.interfaces;

import com.lanletor.gxmaxtvboxapp.callback.AddDeviceFirebaseCallback;

public interface FirebaseInterface {
    void addDeviceFirebase(AddDeviceFirebaseCallback addDeviceFirebaseCallback);
}
