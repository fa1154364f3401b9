package com.lanletor.gxmaxtvboxapp.presenter;

import K5.n_2;

import android.content.Context;

import b4.i_2;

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

import u6.D_2;
import u6.E_2;
import u6.b_2;
import u6.d_2;

/**
 * Sends device and TV-code requests through the Firebase Retrofit client and reports results to
 * whichever listener the chosen constructor supplied; the other listener stays null.
 */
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
     * Only addDeviceFirebase reports through firebaseInterface; TV-code results are never
     * delivered to an instance built this way.
     */
    public FirebasePresenter(@Nullable Context context,
                             @Nullable FirebaseInterface firebaseCallBack) {
        this(context);
        firebaseInterface = firebaseCallBack;
    }

    /**
     * Only verifyTVCode and generateTVCode report through this listener.
     */
    public FirebasePresenter(@Nullable Context context,
                             @Nullable OnTVCodeProcessListener onTvCodeProcessListener) {
        this(context);
        this.onTvCodeProcessListener = onTvCodeProcessListener;
    }

    /**
     * If the Retrofit object or the call is null the method returns silently and no callback
     * fires.
     */
    public final void addDeviceFirebase(
            @Nullable String a, @Nullable String s, @Nullable String d,
            @Nullable String sc, @Nullable String deviceID, @Nullable String deviceUserName) {
        Common common = Common.INSTANCE;
        E_2 retrofit = common.retrofitObjectFirebase(context);
        if (retrofit != null) {
            RetrofitPost apiInterfaceRetro = (RetrofitPost) retrofit.b(RetrofitPost.class);
            i_2 args = new i_2();
            args.i("a", a);
            args.i("s", s);
            // The random number is taken from Common here rather than passed in, unlike
            // verifyTVCode.
            args.i("r", common.getRandomNumber());
            args.i("d", d);
            args.i("sc", sc);
            args.i("action", AppConst.INSTANCE.getFIREBASE_ACTION_ADD_DEVICE());
            args.i("deviceid", deviceID);
            args.i("deviceusername", deviceUserName);

            b_2<AddDeviceFirebaseCallback> modelCall = null;
            if (apiInterfaceRetro != null) {
                modelCall = apiInterfaceRetro.addDeviceFirebase(args);
            }
            if (modelCall != null) {
                // The callback keeps deviceID so it can be stored as the Firebase token once the
                // server accepts the device.
                modelCall.T(new FirebasePresenter$addDeviceFirebase$1(deviceID, this));
            }
        }
    }

    /**
     * randomNumber is supplied by the caller, so it must match whatever was used to build sc.
     */
    public final void verifyTVCode(
            @Nullable String a, @Nullable String s, @Nullable String d,
            @Nullable String sc, @Nullable String deviceID, @Nullable String code,
            @Nullable String randomNumber) {
        E_2 retrofit = Common.INSTANCE.retrofitObjectFirebase(context);
        if (retrofit != null) {
            RetrofitPost apiInterfaceRetro = (RetrofitPost) retrofit.b(RetrofitPost.class);
            i_2 args = new i_2();
            args.i("a", a);
            args.i("s", s);
            args.i("r", randomNumber);
            args.i("d", d);
            args.i("sc", sc);
            args.i("action", AppConst.INSTANCE.getACTION_VERIFY_CODE_TV());
            args.i("code", code);
            args.i("device_id", deviceID);

            // Unlike addDeviceFirebase, apiInterfaceRetro is not null-checked before use.
            b_2<TVCodeVerifyCallBack> modelCall = apiInterfaceRetro.verifyTVCode(args);
            if (modelCall != null) {
                modelCall.T((d_2<TVCodeVerifyCallBack>)
                        new d_2<TVCodeVerifyCallBack>() {
                            public void onFailure(@NotNull b_2<TVCodeVerifyCallBack> call, @NotNull Throwable t) {
                                n_2.g(call, "call");
                                n_2.g(t, "t");
                                // The request is marked completed on both failure and response,
                                // before the listener runs, so waiting code is released whatever
                                // the outcome.
                                AppConst.INSTANCE.setRequestCompleted(true);
                                if (onTvCodeProcessListener != null) {
                                    onTvCodeProcessListener.onTVCodeVerificationFailed();
                                }
                            }

                            public void onResponse(@NotNull b_2<TVCodeVerifyCallBack> call, @NotNull D_2<TVCodeVerifyCallBack> response) {
                                n_2.g(call, "call");
                                n_2.g(response, "response");
                                AppConst.INSTANCE.setRequestCompleted(true);
                                // A body alone is not enough; the HTTP status must also be
                                // successful, otherwise the failure callback fires.
                                if (response.a() != null && response.d()) {
                                    if (onTvCodeProcessListener != null) {
                                        onTvCodeProcessListener.onTVCodeVerificationSuccess(response.a());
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
     * Unlike verifyTVCode, this path never sets the request-completed flag.
     */
    public final void generateTVCode(@Nullable String a, @Nullable String s, @Nullable String d,
                                     @Nullable String sc, @Nullable String deviceID, @Nullable String code) {
        Common common = Common.INSTANCE;
        E_2 retrofit = common.retrofitObjectFirebase(context);
        if (retrofit != null) {
            RetrofitPost apiInterfaceRetro = (RetrofitPost) retrofit.b(RetrofitPost.class);
            i_2 args = new i_2();
            args.i("a", a);
            args.i("s", s);
            args.i("r", common.getRandomNumber());
            args.i("d", d);
            args.i("sc", sc);
            args.i("action", AppConst.INSTANCE.getACTION_GENERATE_CODE_TV());
            args.i("device_id", deviceID);
            args.i("code", code);

            // apiInterfaceRetro is used without a null check.
            b_2<TVCodeGenerateCallBack> modelCall = apiInterfaceRetro.generateTVCode(args);
            if (modelCall != null) {
                modelCall.T((d_2<TVCodeGenerateCallBack>)
                        new d_2<TVCodeGenerateCallBack>() {
                            public void onFailure(@NotNull b_2<TVCodeGenerateCallBack> call, @NotNull Throwable t) {
                                n_2.g(call, "call");
                                n_2.g(t, "t");
                                if (onTvCodeProcessListener != null) {
                                    onTvCodeProcessListener.onTVCodeGenerateFailed();
                                }
                            }

                            public void onResponse(@NotNull b_2<TVCodeGenerateCallBack> call, @NotNull D_2<TVCodeGenerateCallBack> response) {
                                n_2.g(call, "call");
                                n_2.g(response, "response");
                                // Success requires both a non-null body and a successful status;
                                // anything else reports generation failure.
                                if (response.a() != null && response.d()) {
                                    if (onTvCodeProcessListener != null) {
                                        onTvCodeProcessListener.onTVCodeGenerateSuccess(response.a());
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
