/*
 * Wraps a JSON response envelope: "result", "message" and "sc" strings plus a "data" object
 * decoded into BillingAddOrderPojo. Gson maps each key through @SerializedName, and @Expose
 * matters only if the Gson instance is built to exclude fields without that annotation.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.lanletor.gxmaxtvboxapp.pojo.BillingAddOrderPojo;

import org.jetbrains.annotations.Nullable;

public final class BillingAddOrderCallback {
    @Expose
    @SerializedName("data")
    @Nullable
    private BillingAddOrderPojo data;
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

    /**
     * Returns null both when the response has no "data" key and when that key holds JSON null, so
     * check it before reading the pojo.
     */
    @Nullable
    public final BillingAddOrderPojo getData() {
        return this.data;
    }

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

    public final void setData(@Nullable BillingAddOrderPojo data) {
        this.data = data;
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
