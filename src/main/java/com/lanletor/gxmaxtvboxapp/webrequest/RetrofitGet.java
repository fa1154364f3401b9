package com.lanletor.gxmaxtvboxapp.webrequest;

import com.google.gson.JsonObject;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The IPTV servers: Xtream Codes' player_api.php, and the OneStream panel's token and account calls.
 */
public interface RetrofitGet {
    @GET("player_api.php")
    Call<LoginCallback> validateLogin(@Query("username") String username, @Query("password") String password);

    @POST("onestream/auth")
    Call<LoginCallbackOneStreamAuthToken> authTokenOneStream(@Body JsonObject credentials);

    @GET("onestream/user")
    Call<LoginCallbackOneStream> validateLoginOneStream(@Header("Authorization") String token);
}
