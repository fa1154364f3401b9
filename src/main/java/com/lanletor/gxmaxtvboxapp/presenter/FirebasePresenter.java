/*
 * Sends three POST requests through the Retrofit instance from Common.retrofitObjectFirebase:
 * registering a device, generating a TV code and verifying one. Each method fills a JsonObject
 * with the caller's credentials, month, "sc" value and an AppConst action, then enqueues the call.
 * Add-device replies go to AddDeviceFirebaseResponseCallback, which reads this presenter's context
 * and firebaseInterface fields. TV code replies go to onTvCodeProcessListener. The constructor
 * decides which listener is set, so a given presenter reports either add-device results or TV code
 * results.
 */
package com.lanletor.gxmaxtvboxapp.presenter;

import android.content.Context;

import com.google.gson.JsonObject;

import com.lanletor.gxmaxtvboxapp.callback.AddDeviceFirebaseCallback;
import com.lanletor.gxmaxtvboxapp.callback.TVCodeGenerateCallBack;
import com.lanletor.gxmaxtvboxapp.callback.TVCodeVerifyCallBack;
import com.lanletor.gxmaxtvboxapp.interfaces.FirebaseInterface;
import com.lanletor.gxmaxtvboxapp.interfaces.OnTVCodeProcessListener;
import com.lanletor.gxmaxtvboxapp.utils.AppConst;
import com.lanletor.gxmaxtvboxapp.utils.Common;
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitPost;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;

public final class FirebasePresenter {

    @Nullable
    final Context context;

    @Nullable
    private OnTVCodeProcessListener onTvCodeProcessListener;

    @Nullable
    FirebaseInterface firebaseInterface;

    public FirebasePresenter(@Nullable Context context) {
        this.context = context;
    }

    /**
     * This overload and the listener overload both take two arguments, so a call with a bare null
     * second argument is ambiguous and callers must pass a typed reference.
     */
    public FirebasePresenter(@Nullable Context context,
                             @Nullable FirebaseInterface firebaseCallBack) {
        this(context);
        firebaseInterface = firebaseCallBack;
    }

    public FirebasePresenter(@Nullable Context context,
                             @Nullable OnTVCodeProcessListener onTvCodeProcessListener) {
        this(context);
        this.onTvCodeProcessListener = onTvCodeProcessListener;
    }

    /**
     * Posts the add-device action. The "r" field is read from Common.getRandomNumber() here rather
     * than passed in. The device id goes to AddDeviceFirebaseResponseCallback so it can be stored
     * once the server accepts the request. If Retrofit cannot be built, nothing is sent and
     * nothing is reported.
     */
    public final void addDeviceFirebase(
            @Nullable String apiUsername, @Nullable String apiPassword, @Nullable String month,
            @Nullable String sc, @Nullable String deviceID, @Nullable String deviceUserName) {
        Retrofit retrofit = Common.INSTANCE.retrofitObjectFirebase(context);
        if (retrofit != null) {
            RetrofitPost apiInterfaceRetro = retrofit.create(RetrofitPost.class);
            JsonObject args = new JsonObject();
            args.addProperty("a", apiUsername);
            args.addProperty("s", apiPassword);
            args.addProperty("r", Common.INSTANCE.getRandomNumber());
            args.addProperty("d", month);
            args.addProperty("sc", sc);
            args.addProperty("action", AppConst.INSTANCE.getFIREBASE_ACTION_ADD_DEVICE());
            args.addProperty("deviceid", deviceID);
            args.addProperty("deviceusername", deviceUserName);

            // Stays null when the Retrofit interface is missing, and the check below then skips
            // the enqueue.
            Call<AddDeviceFirebaseCallback> modelCall = null;
            if (apiInterfaceRetro != null) {
                modelCall = apiInterfaceRetro.addDeviceFirebase(args);
            }
            if (modelCall != null) {
                modelCall.enqueue(new AddDeviceFirebaseResponseCallback(deviceID, this));
            }
        }
    }

    /**
     * Verifies a TV code. Unlike the other two requests, "r" comes from the randomNumber argument,
     * so the caller chooses the value sent alongside "sc".
     */
    public final void verifyTVCode(
            @Nullable String apiUsername, @Nullable String apiPassword, @Nullable String month,
            @Nullable String sc, @Nullable String deviceID, @Nullable String code,
            @Nullable String randomNumber) {
        Retrofit retrofit = Common.INSTANCE.retrofitObjectFirebase(context);
        if (retrofit != null) {
            RetrofitPost apiInterfaceRetro = retrofit.create(RetrofitPost.class);
            JsonObject args = new JsonObject();
            args.addProperty("a", apiUsername);
            args.addProperty("s", apiPassword);
            args.addProperty("r", randomNumber);
            args.addProperty("d", month);
            args.addProperty("sc", sc);
            args.addProperty("action", AppConst.INSTANCE.getACTION_VERIFY_CODE_TV());
            args.addProperty("code", code);
            args.addProperty("device_id", deviceID);

            Call<TVCodeVerifyCallBack> modelCall = apiInterfaceRetro.verifyTVCode(args);
            if (modelCall != null) {
                modelCall.enqueue(
                        new Callback<TVCodeVerifyCallBack>() {
                            public void onFailure(@NotNull Call<TVCodeVerifyCallBack> call, @NotNull Throwable t) {
                                // The request is marked finished before the listener is told, on
                                // both the failure and the response path, so the flag is set
                                // whatever the outcome.
                                AppConst.INSTANCE.setRequestCompleted(true);
                                if (onTvCodeProcessListener != null) {
                                    onTvCodeProcessListener.onTVCodeVerificationFailed();
                                }
                            }

                            public void onResponse(@NotNull Call<TVCodeVerifyCallBack> call, @NotNull Response<TVCodeVerifyCallBack> response) {
                                AppConst.INSTANCE.setRequestCompleted(true);
                                // Retrofit's isSuccessful means a 2xx status. A 2xx reply with an
                                // empty body counts as failure, and so does any other status.
                                if (response.body() != null && response.isSuccessful()) {
                                    if (onTvCodeProcessListener != null) {
                                        onTvCodeProcessListener.onTVCodeVerificationSuccess(response.body());
                                    }
                                } else {
                                    if (onTvCodeProcessListener != null) {
                                        onTvCodeProcessListener.onTVCodeVerificationFailed();
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Asks the server to generate a TV code for the device, with "r" taken from
     * Common.getRandomNumber(). Unlike verifyTVCode, neither callback path sets AppConst's
     * request-completed flag.
     */
    public final void generateTVCode(@Nullable String apiUsername, @Nullable String apiPassword, @Nullable String month,
                                     @Nullable String sc, @Nullable String deviceID, @Nullable String code) {
        Retrofit retrofit = Common.INSTANCE.retrofitObjectFirebase(context);
        if (retrofit != null) {
            RetrofitPost apiInterfaceRetro = retrofit.create(RetrofitPost.class);
            JsonObject args = new JsonObject();
            args.addProperty("a", apiUsername);
            args.addProperty("s", apiPassword);
            args.addProperty("r", Common.INSTANCE.getRandomNumber());
            args.addProperty("d", month);
            args.addProperty("sc", sc);
            args.addProperty("action", AppConst.INSTANCE.getACTION_GENERATE_CODE_TV());
            args.addProperty("device_id", deviceID);
            args.addProperty("code", code);

            Call<TVCodeGenerateCallBack> modelCall = apiInterfaceRetro.generateTVCode(args);
            if (modelCall != null) {
                modelCall.enqueue(
                        new Callback<TVCodeGenerateCallBack>() {
                            public void onFailure(@NotNull Call<TVCodeGenerateCallBack> call, @NotNull Throwable t) {
                                if (onTvCodeProcessListener != null) {
                                    onTvCodeProcessListener.onTVCodeGenerateFailed();
                                }
                            }

                            public void onResponse(@NotNull Call<TVCodeGenerateCallBack> call, @NotNull Response<TVCodeGenerateCallBack> response) {
                                // Same rule as verification: only a 2xx reply with a body reaches
                                // onTVCodeGenerateSuccess.
                                if (response.body() != null && response.isSuccessful()) {
                                    if (onTvCodeProcessListener != null) {
                                        onTvCodeProcessListener.onTVCodeGenerateSuccess(response.body());
                                    }
                                } else {
                                    if (onTvCodeProcessListener != null) {
                                        onTvCodeProcessListener.onTVCodeGenerateFailed();
                                    }
                                }
                            }
                        });
            }
        }
    }
}
