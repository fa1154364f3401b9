/*
 * Decodes a response whose "data" object holds "mode" and "modename" strings, beside "result",
 * "message" and "sc" strings. The nested StoragePreference is read-only from Java: it has getters
 * but no setters, so its values come only from Gson's reflective parsing.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class GetAppStoragePreferencesCallback {
    @Expose
    @SerializedName("data")
    @Nullable
    private StoragePreference data;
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
     * A non-static inner class; outside parsing it can only be created through an enclosing
     * callback instance, and its fields then stay null.
     */
    public final class StoragePreference {
        @Expose
        @SerializedName("mode")
        @Nullable
        private String mode;
        @Expose
        @SerializedName("modename")
        @Nullable
        private String modeName;

        @Nullable
        public final String getMode() {
            return this.mode;
        }

        @Nullable
        public final String getModeName() {
            return this.modeName;
        }
    }

    @Nullable
    public final StoragePreference getData() {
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

    /**
     * Replaces the whole nested object, because no setter changes mode or modeName on its own.
     */
    public final void setData(@Nullable StoragePreference data) {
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
