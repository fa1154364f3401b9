/*
 * Holds Gson's parse of the login answer as two nested objects, user_info and server_info, each
 * reached only through read-only getters. Gson sets the private fields directly by reflection, so
 * there are no setters. Any key missing from the JSON leaves its field null, and that includes the
 * two sections themselves.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Gson model of the Xtream Codes player_api.php login answer.
 */
public final class LoginCallback {
    @Expose
    @SerializedName("user_info")
    @Nullable
    private UserLoginInfo userLoginInfo;
    @Expose
    @SerializedName("server_info")
    @Nullable
    private ServerInfo serverInfo;

    /**
     * Null when the answer had no user_info, so callers must check it before reading auth or
     * status.
     */
    @Nullable
    public final UserLoginInfo getUserLoginInfo() {
        return this.userLoginInfo;
    }

    @Nullable
    public final ServerInfo getServerInfo() {
        return this.serverInfo;
    }

    /**
     * The account: auth is 1 for good credentials, status "Active" for a usable account.
     */
    public static final class UserLoginInfo {
        /**
         * auth is parsed as a number. Gson also accepts a quoted numeric string here, but a
         * non-numeric value makes it fail to parse the whole answer.
         */
        @Expose
        @SerializedName("auth")
        @Nullable
        private Integer auth;
        @Expose
        @SerializedName("status")
        @Nullable
        private String status;
        @Expose
        @SerializedName("username")
        @Nullable
        private String username;
        @Expose
        @SerializedName("password")
        @Nullable
        private String password;
        /**
         * The expiry, trial flag, connection counts and creation time are kept as the server's
         * text, with no parsing into numbers or dates.
         */
        @Expose
        @SerializedName("exp_date")
        @Nullable
        private String expDate;
        @Expose
        @SerializedName("is_trial")
        @Nullable
        private String isTrial;
        @Expose
        @SerializedName("active_cons")
        @Nullable
        private String activeCons;
        @Expose
        @SerializedName("created_at")
        @Nullable
        private String createdAt;
        @Expose
        @SerializedName("max_connections")
        @Nullable
        private String maxConnections;
        /**
         * Kept as Gson built it; getAllowedOutputFormats returns this same list, so any change a
         * caller makes shows in later reads.
         */
        @Expose
        @SerializedName("allowed_output_formats")
        @Nullable
        private java.util.List<String> allowedOutputFormats;

        @Nullable
        public final Integer getAuth() {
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
        public final String getPassword() {
            return this.password;
        }

        @Nullable
        public final String getExpDate() {
            return this.expDate;
        }

        @Nullable
        public final String getIsTrial() {
            return this.isTrial;
        }

        @Nullable
        public final String getActiveCons() {
            return this.activeCons;
        }

        @Nullable
        public final String getCreatedAt() {
            return this.createdAt;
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
     * The server the account streams from.
     */
    public static final class ServerInfo {
        /**
         * The address, ports and protocol are all plain text, so a port must be parsed before it
         * can be used as a number.
         */
        @Expose
        @SerializedName("url")
        @Nullable
        private String url;
        @Expose
        @SerializedName("port")
        @Nullable
        private String port;
        @Expose
        @SerializedName("https_port")
        @Nullable
        private String httpsPort;
        /**
         * The field is named serverProtocal but reads the server_protocol key; only the annotation
         * has to match the JSON.
         */
        @Expose
        @SerializedName("server_protocol")
        @Nullable
        private String serverProtocal;
        @Expose
        @SerializedName("rtmp_port")
        @Nullable
        private String rtmpPort;
        /**
         * This model reads the timezone key; the OneStream model reads time_zone instead.
         */
        @Expose
        @SerializedName("timezone")
        @Nullable
        private String timezone;

        @Nullable
        public final String getUrl() {
            return this.url;
        }

        @Nullable
        public final String getPort() {
            return this.port;
        }

        @Nullable
        public final String getHttpsPort() {
            return this.httpsPort;
        }

        @Nullable
        public final String getServerProtocal() {
            return this.serverProtocal;
        }

        @Nullable
        public final String getRtmpPort() {
            return this.rtmpPort;
        }

        @Nullable
        public final String getTimezone() {
            return this.timezone;
        }
    }
}
