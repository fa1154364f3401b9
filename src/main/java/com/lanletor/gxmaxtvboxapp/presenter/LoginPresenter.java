/*
 * Each public method gives send a CallMaker that picks the RetrofitGet call, plus one Answer for
 * the body and one for a failure message. send builds the Retrofit client for the URL, enqueues
 * the call and owns all error mapping, so callers see either a non-null body or one of three
 * localized strings.
 */
package com.lanletor.gxmaxtvboxapp.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.lanletor.gxmaxtvboxapp.R;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallback;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStream;
import com.lanletor.gxmaxtvboxapp.callback.LoginCallbackOneStreamAuthToken;
import com.lanletor.gxmaxtvboxapp.interfaces.LoginInterface;
import com.lanletor.gxmaxtvboxapp.utils.AppConst;
import com.lanletor.gxmaxtvboxapp.utils.Common;
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitGet;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in on the current server URL (the login preference LOGIN_PREF_SERVER_URL_MAG, set before
 * each call); each request answers the LoginInterface method of its own name.
 */
public final class LoginPresenter {
    private final LoginInterface loginInterface;
    private final Context context;

    public LoginPresenter(LoginInterface loginInterface, Context context) {
        this.loginInterface = loginInterface;
        this.context = context;
    }

    /**
     * The preference is read afresh on each request, so a server saved just before a call is the
     * one that call uses.
     */
    private String serverUrl() {
        return context.getSharedPreferences(AppConst.INSTANCE.getLOGIN_SHARED_PREFERENCE(), Context.MODE_PRIVATE)
                .getString(AppConst.INSTANCE.getLOGIN_PREF_SERVER_URL_MAG(), "");
    }

    /**
     * A one-method sink used for both the success body and the failure message, so send can take
     * lambdas or method references.
     */
    private interface Answer<T> {
        void body(T body);
    }

    /** Sends the call made on the current server; a body goes to `ok`, anything else to `failed` with the reason. */
    private <T> void send(String url, CallMaker<T> maker, Answer<T> ok, Answer<String> failed) {
        Call<T> call;
        // Any exception while building the client or the call is reported as invalid_server_url,
        // and no request goes out.
        try {
            call = maker.make(Common.INSTANCE.retrofitObject(url).create(RetrofitGet.class));
        } catch (Exception e) {
            failed.body(context.getString(R.string.invalid_server_url));
            return;
        }
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // An HTTP error status or an empty body both become invalid_server_response; only
                // a successful status with a body reaches ok.
                if (response.isSuccessful() && response.body() != null) {
                    ok.body(response.body());
                } else {
                    failed.body(context.getString(R.string.invalid_server_response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network failures arrive here and become could_not_connect.
                failed.body(context.getString(R.string.could_not_connect));
            }
        });
    }

    /**
     * Lets each caller choose the RetrofitGet method while send supplies the API object.
     */
    private interface CallMaker<T> {
        Call<T> make(RetrofitGet api);
    }

    public void validateLogin(String username, String password) {
        // The URL is captured once, so the success callback gets the server the request went to
        // even if the preference changes meanwhile.
        String url = serverUrl();
        this.<LoginCallback>send(url, api -> api.validateLogin(username, password),
                body -> loginInterface.validateLogin(body, url), loginInterface::magFailedtoLogin);
    }

    /** The multi-DNS login: `urls` are the servers still to try after the current one. */
    public void validateLoginMultiDns(String username, String password, ArrayList<String> urls) {
        // Success passes an empty message with urls, and failure passes urls with the reason, so
        // the screen learns both the outcome and which servers remain.
        this.<LoginCallback>send(serverUrl(), api -> api.validateLogin(username, password),
                body -> loginInterface.validateloginMultiDNS(body, "", urls),
                message -> loginInterface.magFailedtoLoginMultiDNS(urls, message));
    }

    /**
     * Builds the Gson JSON body for the OneStream token request, fresh for each call.
     */
    private JsonObject credentials(String username, String password) {
        JsonObject credentials = new JsonObject();
        credentials.addProperty("username", username);
        credentials.addProperty("password", password);
        return credentials;
    }

    public void validateAndGetAuthTokenOneStream(String username, String password) {
        this.<LoginCallbackOneStreamAuthToken>send(serverUrl(), api -> api.authTokenOneStream(credentials(username, password)),
                loginInterface::validateOneStreamAuthTokenSuccess, loginInterface::validateOneStreamAuthTokenFailed);
    }

    /** As above, with the servers still to try after the current one. */
    public void validateAndGetAuthTokenOneStream(String username, String password, ArrayList<String> urls) {
        // The same request as the overload above; only the failure path differs, carrying urls
        // along with the message.
        this.<LoginCallbackOneStreamAuthToken>send(serverUrl(), api -> api.authTokenOneStream(credentials(username, password)),
                loginInterface::validateOneStreamAuthTokenSuccess,
                message -> loginInterface.validateOneStreamAuthTokenFailed(message, urls));
    }

    public void validateLoginOneStream(String token) {
        // The token is sent with a "Bearer " prefix, and any failure reaches the generic onFailed.
        this.<LoginCallbackOneStream>send(serverUrl(), api -> api.validateLoginOneStream("Bearer " + token),
                loginInterface::validateLoginOneStreamAPI, loginInterface::onFailed);
    }
}
