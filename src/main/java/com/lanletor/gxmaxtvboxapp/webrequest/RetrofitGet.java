package com.lanletor.gxmaxtvboxapp.webrequest;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken;
import com.lanletor.gxmaxtvboxapp.callback.VodInfoCallback;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

/**
 * The IPTV servers: Xtream Codes' player_api.php, and the OneStream panel's token and account calls.
 */
public interface RetrofitGet {
    /**
     * The credentials travel in the query string. Without an action, this call is the login check.
     */
    @GET("player_api.php")
    Call<LoginCallback> validateLogin(@Query("username") String username, @Query("password") String password);

    /**
     * Trades the credentials in a JSON body for a token, which the calls below send in the
     * Authorization header.
     */
    @POST("onestream/auth")
    Call<LoginCallbackOneStreamAuthToken> authTokenOneStream(@Body JsonObject credentials);

    /** A player_api.php action (the catalogue, a series' info, a channel's EPG). */
    @GET("player_api.php")
    Call<JsonElement> playerApi(@Query("username") String username, @Query("password") String password,
                                @Query("action") String action, @QueryMap Map<String, String> extra);

    /**
     * The vod_id goes next to the action, one film per call.
     */
    @GET("player_api.php")
    Call<VodInfoCallback> vodInfo(@Query("username") String username, @Query("password") String password,
                                  @Query("action") String action, @Query("vod_id") String vodId);

    /** A OneStream catalogue call: live_categories, live_streams, vod_categories, vod_streams, series_categories, series, series_info, epg. */
    @GET("onestream/{what}")
    Call<JsonElement> oneStream(@Path("what") String what, @Header("Authorization") String token,
                                @QueryMap Map<String, String> extra);

    /**
     * The token is sent as given, so any scheme prefix must already be part of it.
     */
    @GET("onestream/user")
    Call<LoginCallbackOneStream> validateLoginOneStream(@Header("Authorization") String token);
}
