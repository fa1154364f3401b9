package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Gson model of the panel's answer to "verify TV code": whether the code was used on the mobile
 * ("used" or "pending") and, once used, the credentials given there.
 */
public final class TVCodeVerifyCallBack {
    /**
     * Gson reads every field independently, and each one is null when its key is absent.
     */
    @Expose
    @SerializedName("result")
    @Nullable
    private String result;
    @Expose
    @SerializedName("message")
    @Nullable
    private String message;
    @Expose
    @SerializedName("status")
    @Nullable
    private String status;
    /**
     * Username and password come from the mobile, so both stay null while the status is "pending".
     */
    @Expose
    @SerializedName("username")
    @Nullable
    private String username;
    @Expose
    @SerializedName("password")
    @Nullable
    private String password;

    @Nullable
    public final String getResult() {
        return this.result;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }

    @Nullable
    public final String getUsername() {
        return this.username;
    }

    @Nullable
    public final String getPassword() {
        return this.password;
    }
}
