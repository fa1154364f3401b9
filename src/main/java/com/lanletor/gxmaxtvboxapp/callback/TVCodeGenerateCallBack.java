package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Gson model of the panel's answer to "generate TV code": the code it keeps for this device.
 */
public final class TVCodeGenerateCallBack {
    @Expose
    @SerializedName("result")
    @Nullable
    private String result;
    @Expose
    @SerializedName("message")
    @Nullable
    private String message;
    /**
     * Null when the answer has no "code" key. Each field is read from its own key, and any of them
     * may be missing.
     */
    @Expose
    @SerializedName("code")
    @Nullable
    private String code;

    @Nullable
    public final String getResult() {
        return this.result;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final String getCode() {
        return this.code;
    }
}
