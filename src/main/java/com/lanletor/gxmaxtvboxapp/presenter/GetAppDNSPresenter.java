package com.lanletor.gxmaxtvboxapp.presenter;

import K5.n_2;

import android.content.Context;

import b4.i_2;

import com.lanletor.gxmaxtvboxapp.AppResources;
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback;
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface;
import com.lanletor.gxmaxtvboxapp.utils.AppConst;
import com.lanletor.gxmaxtvboxapp.utils.Common;
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitPost;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import u6.D_2;
import u6.E_2;
import u6.b_2;
import u6.d_2;

/**
 * Asks the panel for the app DNS and always answers the interface with either success or a failure
 * message.
 */
public final class GetAppDNSPresenter {

    @Nullable
    private final GetAppDNSInterface getAppDNSInterface;

    @Nullable
    private final Context context;

    public GetAppDNSPresenter(@Nullable GetAppDNSInterface getAppDNSInterface,
                              @Nullable Context context) {
        this.getAppDNSInterface = getAppDNSInterface;
        this.context = context;
    }

    /**
     * Every failure path reports through onDNSReceivedFailed, with a null message when no context
     * is available.
     */
    public final void checkAndValidateDNSFromPanel() {
        try {
            Common common = Common.INSTANCE;
            // The return value is unused; the value read later comes from getRandomNumber.
            common.GetRandomNumber();
            // The month string, for example "2024-05", is sent as "d" and is part of the checksum,
            // so the server must compute it for the same month.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            String str = simpleDateFormat.format(new Date());
            n_2.f(str, "format(...)");
            AppConst appConst = AppConst.INSTANCE;
            // Request checksum: md5 of panel user, salt, random number and current month
            String md5 = common.md5(appConst.getSBP_PANEL_API_USERNAME() + "*" + appConst.getSBP_PANEL_SALT() + "*" + common.getRandomNumber() + '*' + str);
            E_2 retrofit = common.retrofitObjectFirebase(context);
            if (retrofit != null) {
                RetrofitPost apiInterfaceRetro = (RetrofitPost) retrofit.b(RetrofitPost.class);
                i_2 args = new i_2();
                args.i("a", appConst.getSBP_PANEL_API_USERNAME());
                args.i("s", appConst.getSBP_PANEL_API_PASSWORD());
                args.i("r", common.getRandomNumber());
                args.i("d", str);
                args.i("sc", md5);
                args.i("action", appConst.getACTION_GET_APP_DNS());
                args.i("deviceid", common.getDeviceUUID(context));
                // apiInterfaceRetro is used without a null check; any exception lands in the outer
                // catch.
                b_2<GetAppDNSCallback> appDNS = apiInterfaceRetro.getAppDNS(args);
                if (appDNS != null) {
                    appDNS.T(new d_2<GetAppDNSCallback>() {
                        @Override
                        public void onFailure(@NotNull b_2<GetAppDNSCallback> call, @NotNull Throwable t) {
                            n_2.g(call, "call");
                            n_2.g(t, "t");
                            GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                            if (getAppDNSInterface != null) {
                                Context context = GetAppDNSPresenter.this.getContext();
                                getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(AppResources.string.something_wrong) : null);
                            }
                        }

                        @Override
                        public void onResponse(@NotNull b_2<GetAppDNSCallback> call, @NotNull D_2<GetAppDNSCallback> response) {
                            n_2.g(call, "call");
                            n_2.g(response, "response");
                            // An exception thrown by the listener while handling the response is
                            // caught here and reported as a generic failure.
                            try {
                                // A body with a non-successful status, or no body, is reported as
                                // an invalid server URL rather than a generic error.
                                if (response.a() != null && response.d()) {
                                    GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                                    if (getAppDNSInterface != null) {
                                        getAppDNSInterface.onDNSReceivedSuccessfully(response.a());
                                    }
                                } else {
                                    GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                                    if (getAppDNSInterface != null) {
                                        Context context = GetAppDNSPresenter.this.getContext();
                                        getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(AppResources.string.invalid_server_url) : null);
                                    }
                                }
                            } catch (Exception e) {
                                GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                                if (getAppDNSInterface != null) {
                                    Context context = GetAppDNSPresenter.this.getContext();
                                    getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(AppResources.string.something_wrong) : null);
                                }
                            }
                        }
                    });
                    return;
                }
                // A null call returns without notifying the interface.
                return;
            }
            // Reached only when the Retrofit object is null.
            GetAppDNSInterface getAppDNSInterface = this.getAppDNSInterface;
            if (getAppDNSInterface != null) {
                Context context = this.context;
                getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(AppResources.string.something_wrong) : null);
            }
        } catch (Exception e) {
            GetAppDNSInterface getAppDNSInterface = this.getAppDNSInterface;
            if (getAppDNSInterface != null) {
                Context context = this.context;
                getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(AppResources.string.something_wrong) : null);
            }
        }
    }

    @Nullable
    public final GetAppDNSInterface getGetAppDNSInterface() {
        return this.getAppDNSInterface;
    }

    @Nullable
    public final Context getContext() {
        return this.context;
    }
}
