/*
 * Gson model of a two-field JSON answer: Gson fills result and message from keys of the same
 * names, and each getter returns its field as parsed, or null when that key was absent.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Gson model of the panel's answer to an announcement's read receipt.
 */
public final class ReadAnnouncementFirebaseCallback {
    @Expose
    @SerializedName("result")
    @Nullable
    private String result;
    @Expose
    @SerializedName("message")
    @Nullable
    private String message;

    @Nullable
    public final String getResult() {
        return this.result;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }
}
