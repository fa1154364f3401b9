/*
 * Carries a JSON response of three strings keyed "message", "result" and "sc", read through
 * getters. Gson sets the fields straight from those keys, so any key missing from the payload
 * makes its getter return null. Callers must check for null before comparing a value.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class AddDeviceFirebaseCallback {
    @Expose
    @SerializedName("message")
    @Nullable
    private String message;
    @Expose
    @SerializedName("result")
    @Nullable
    private String result;
    @Expose
    @SerializedName("sc")
    @Nullable
    private String sc;

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final String getResult() {
        return this.result;
    }

    @Nullable
    public final String getSc() {
        return this.sc;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setResult(@Nullable String result) {
        this.result = result;
    }

    public final void setSc(@Nullable String sc) {
        this.sc = sc;
    }
}
