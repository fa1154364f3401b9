/*
 * Decodes a response that lists string entries under "dns" together with a "totaldns" count and
 * "result", "message" and "sc" strings. Gson fills the fields directly, and the list and the count
 * are separate values that no code here keeps in step.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class GetAppDNSCallback {
    @Expose
    @SerializedName("dns")
    @Nullable
    private ArrayList<String> dns;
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
     * A primitive int, so a payload without "totaldns" leaves it at 0. For example, "dns":["a"]
     * with no count gives getDns().size() of 1 and getTotalDNS() of 0.
     */
    @Expose
    @SerializedName("totaldns")
    private int totalDNS;

    @Nullable
    public final ArrayList<String> getDns() {
        return this.dns;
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

    public final int getTotalDNS() {
        return this.totalDNS;
    }

    public final void setDns(@Nullable ArrayList<String> dns) {
        this.dns = dns;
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

    public final void setTotalDNS(int totalDNS) {
        this.totalDNS = totalDNS;
    }
}
