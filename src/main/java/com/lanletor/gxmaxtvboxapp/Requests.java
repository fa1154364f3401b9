/*
 * Sends activation requests. postRequest XOR-encodes a JSONObject with runXOR and posts it to the
 * activation URL from AppConst. It then XOR-decodes, trims and parses the reply into a JSONObject
 * for an IRequestListener. The same key serves both directions, so one method encodes and decodes.
 * Callers reach the class through Companion.getInstance, which lazily builds one shared instance
 * holding the device identifiers, and any failure in sending, reading or parsing reaches the
 * listener's onError.
 */
package com.lanletor.gxmaxtvboxapp;

import android.os.StrictMode;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.OkHttpResponseListener;

import com.lanletor.gxmaxtvboxapp.utils.AppConst;

import java.util.concurrent.Executors;

import kotlin.text.StringsKt;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Requests {

    /**
     * runXOR uses this key both to encode request bodies and to decode replies.
     */
    @NotNull
    private static final String XOR_KEY = "Rmwk5&SuZzXy.365Kv";

    @Nullable
    private static Requests instance;

    @NotNull
    public static final Companion Companion = new Companion();

    @NotNull
    private String mac;

    @NotNull
    private String sn;

    @NotNull
    private String code;

    private Requests() {
        this.mac = "01:02:03:04:05:06";
        this.sn = "010203040506";
        this.code = "12345678910";
        // Permitting every thread policy check stops StrictMode from flagging disk or network work
        // on the thread that first calls getInstance.
        StrictMode.setThreadPolicy((new android.os.StrictMode.ThreadPolicy.Builder())
                .permitAll().build());
    }

    // Posts the XOR-encoded JSON to the activation URL and XOR-decodes the reply body.
    public final void postRequest(@NotNull String data1, @NotNull JSONObject data, @NotNull Requests.IRequestListener listener) {
        // Each call builds a new single-thread executor for its request, and the body goes out as
        // the form field json holding the runXOR output.
        AndroidNetworking.post(AppConst.INSTANCE.getACTIVATION_URL1())
                .addBodyParameter("json", runXOR(data.toString()))
                .setPriority(Priority.HIGH).setTag("Android")
                .setExecutor(Executors.newSingleThreadExecutor())
                .build().getAsOkHttpResponse(new OkHttpResponseListener() {
            @Override
            public void onError(@NotNull ANError anError) {
                String errorBody = anError.getErrorBody();
                // The fallback text is used only for the log; the listener still receives the
                // original anError.
                if(errorBody == null){
                    errorBody = "Unknown error";
                }
                Log.e("ERROR: ", errorBody);
                listener.onError(anError);
            }

            @Override
            public void onResponse(@NotNull Response response) {
                try {
                    ResponseBody dataResponse = response.body();
                    // A missing body leaves an empty string, which new JSONObject rejects, so that
                    // case also ends in onError.
                    String responseBodyString = "";
                    if(dataResponse != null){
                        String responseBodyStr = dataResponse.string();
                        if(responseBodyStr != null){
                            responseBodyString = responseBodyStr;
                        }
                    }
                    responseBodyString = runXOR(responseBodyString);
                    if(responseBodyString != null){
                        responseBodyString = StringsKt.trim((CharSequence) responseBodyString).toString();
                    }
                    listener.onResponse(new JSONObject(responseBodyString));
                } catch (Exception e) {
                    e.printStackTrace();
                    ANError exception = new ANError();
                    exception.setErrorBody(e.getMessage());
                    exception.setErrorDetail(e.getMessage());
                    listener.onError(exception);
                }

            }
        });
    }

    // XORs each char with the repeating key; applying it twice restores the input.
    @Nullable
    public final String runXOR(@Nullable String data) {
        try {
            if (data == null) {
                return null;
            } else {
                char[] key = XOR_KEY.toCharArray();

                char[] chars = data.toCharArray();
                int n = chars.length;
                int nKey = key.length;
                char[] result = new char[n];
                for (int i = 0; i < n; i++) {
                    // The key repeats by index modulo its length: with this 18-char key, position
                    // 20 uses key[2]. XOR of two chars fits in 16 bits, so the cast loses nothing.
                    result[i] = (char) (chars[i] ^ key[i % nKey]);
                }
                return new String(result);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public interface IArrayRequestListener {
        void onResponse(@NotNull JSONArray response);

        void onError(@NotNull ANError anError);
    }

    public interface IRequestListener {

        void onResponse(@NotNull JSONObject response);

        void onError(@NotNull ANError anError);

    }

    public static final class Companion {

        @NotNull
        public final Requests getInstance() {
            // The first call creates the instance, and later calls return that same object.
            if (Requests.instance == null) {
                Requests.instance = new Requests();
            }

            return Requests.instance;
        }

        private Companion() {
        }
    }

}
