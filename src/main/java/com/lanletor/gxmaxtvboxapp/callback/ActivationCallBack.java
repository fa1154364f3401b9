/*
 * Holds a parsed JSON response made of "result" and "message" strings and a nested "logindetails"
 * object that carries a username and a password. Gson fills every field by reflection through the
 * @SerializedName keys, so any key missing from the payload leaves its field null. The setters
 * serve only code that builds or changes a response by hand, since parsing never calls them.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class ActivationCallBack {
    @Expose
    @SerializedName("logindetails")
    @Nullable
    private Logindetails logindetails;
    @Expose
    @SerializedName("message")
    @Nullable
    private String message;
    @Expose
    @SerializedName("result")
    @Nullable
    private String result;

    @Nullable
    public final Logindetails getLogindetails() {
        return this.logindetails;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final String getResult() {
        return this.result;
    }

    public final void setLogindetails(@Nullable Logindetails logindetails) {
        this.logindetails = logindetails;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setResult(@Nullable String result) {
        this.result = result;
    }

    /**
     * A non-static inner class: Gson fills it from the "logindetails" object, but building one by
     * hand needs an enclosing instance, as in response.new Logindetails().
     */
    public final class Logindetails {
        @Expose
        @SerializedName("password")
        @Nullable
        private String password;
        @Expose
        @SerializedName("username")
        @Nullable
        private String username;

        @Nullable
        public final String getPassword() {
            return this.password;
        }

        @Nullable
        public final String getUsername() {
            return this.username;
        }

        public final void setPassword(@Nullable String password) {
            this.password = password;
        }

        public final void setUsername(@Nullable String username) {
            this.username = username;
        }
    }
}
