/*
 * Gson model for a token answer: Gson fills its single field from the JSON key "token", and the
 * getter returns that value, or null when the key was absent.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Gson model of the OneStream panel's token answer.
 */
public final class LoginCallbackOneStreamAuthToken {
    @Expose
    @SerializedName("token")
    @Nullable
    private String authTokenOneStream;

    @Nullable
    public final String getAuthTokenOneStream() {
        return this.authTokenOneStream;
    }
}
