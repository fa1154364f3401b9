/*
 * Holds Gson's parse of the OneStream login answer in user_info and server_info sections, reached
 * through read-only getters. A missing key leaves its field null. The user section uses different
 * key names from the Xtream Codes model, such as expire_at and active_connections, and adds
 * message.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Gson model of the OneStream panel's login answer.
 */
public final class LoginCallbackOneStream {
    @Expose
    @SerializedName("user_info")
    @Nullable
    private UserInfo userInfo;
    @Expose
    @SerializedName("server_info")
    @Nullable
    private ServerInfo serverInfo;

    @Nullable
    public final UserInfo getUserInfo() {
        return this.userInfo;
    }

    @Nullable
    public final ServerInfo getServerInfo() {
        return this.serverInfo;
    }

    /**
     * The account; auth may arrive as a number or as text.
     */
    public static final class UserInfo {
        /**
         * Typed as Object so either form parses. Gson gives a Double for a JSON number, so 1
         * arrives as 1.0, and a String for text, so "1" stays "1".
         */
        @Expose
        @SerializedName("auth")
        @Nullable
        private Object auth;
        @Expose
        @SerializedName("status")
        @Nullable
        private String status;
        @Expose
        @SerializedName("username")
        @Nullable
        private String username;
        @Expose
        @SerializedName("created_at")
        @Nullable
        private String createdAt;
        /**
         * message is kept as text, exactly as sent.
         */
        @Expose
        @SerializedName("message")
        @Nullable
        private String message;
        @Expose
        @SerializedName("expire_at")
        @Nullable
        private String expireAt;
        @Expose
        @SerializedName("active_connections")
        @Nullable
        private String activeConnections;
        /**
         * The connection counts are text, so they must be parsed before any numeric comparison.
         */
        @Expose
        @SerializedName("max_connections")
        @Nullable
        private String maxConnections;
        /**
         * getAllowedOutputFormats returns this same list rather than a copy.
         */
        @Expose
        @SerializedName("allowed_output_formats")
        @Nullable
        private java.util.List<String> allowedOutputFormats;

        /**
         * Callers get the raw object and must test whether it is a Double or a String before
         * comparing it.
         */
        @Nullable
        public final Object getAuth() {
            return this.auth;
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
        public final String getCreatedAt() {
            return this.createdAt;
        }

        @Nullable
        public final String getMessage() {
            return this.message;
        }

        @Nullable
        public final String getExpireAt() {
            return this.expireAt;
        }

        @Nullable
        public final String getActiveConnections() {
            return this.activeConnections;
        }

        @Nullable
        public final String getMaxConnections() {
            return this.maxConnections;
        }

        @Nullable
        public final java.util.List<String> getAllowedOutputFormats() {
            return this.allowedOutputFormats;
        }
    }

    /**
     * The panel's server.
     */
    public static final class ServerInfo {
        /**
         * The only server value this model reads, taken from the time_zone key rather than
         * timezone.
         */
        @Expose
        @SerializedName("time_zone")
        @Nullable
        private String timeZone;

        @Nullable
        public final String getTimeZone() {
            return this.timeZone;
        }
    }
}
