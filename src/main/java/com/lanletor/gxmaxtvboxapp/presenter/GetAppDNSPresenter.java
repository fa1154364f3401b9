/*
 * Fetches the app's DNS details from the panel and reports the outcome to a GetAppDNSInterface.
 * checkAndValidateDNSFromPanel builds the request from AppConst panel credentials, the current
 * year-month, a random number and an MD5 checksum, then enqueues it. The anonymous callback reads
 * the listener and context back through the two getters. Failures, whether thrown while building
 * the request or met in the callback, end in onDNSReceivedFailed with a localized message, or with
 * null when no context was given.
 */
package com.lanletor.gxmaxtvboxapp.presenter;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;

import com.google.gson.JsonObject;

import com.lanletor.gxmaxtvboxapp.R;
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback;
import com.lanletor.gxmaxtvboxapp.interfaces.GetAppDNSInterface;
import com.lanletor.gxmaxtvboxapp.utils.AppConst;
import com.lanletor.gxmaxtvboxapp.utils.Common;
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitPost;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Call;
import retrofit2.Callback;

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
     * The synchronous part sits in a try block, so an exception while building the checksum or the
     * request becomes a something_wrong failure instead of reaching the caller.
     */
    public final void checkAndValidateDNSFromPanel() {
        try {
            Common common = Common.INSTANCE;
            // Called before getRandomNumber() is read twice below, once inside the checksum and
            // once as the "r" field.
            common.GetRandomNumber();
            // Month stamp for the "d" field and the checksum: a four-digit year, a hyphen and a
            // two-digit month, in the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
            String str = simpleDateFormat.format(new Date());
            Intrinsics.checkNotNullExpressionValue(str, "format(...)");
            AppConst appConst = AppConst.INSTANCE;
            // Request checksum: md5 of panel user, salt, random number and current month
            String md5 = common.md5(appConst.getSBP_PANEL_API_USERNAME() + "*" + appConst.getSBP_PANEL_SALT() + "*" + common.getRandomNumber() + '*' + str);
            Retrofit retrofit = common.retrofitObjectFirebase(context);
            if (retrofit != null) {
                RetrofitPost apiInterfaceRetro = (RetrofitPost) retrofit.create(RetrofitPost.class);
                JsonObject args = new JsonObject();
                args.addProperty("a", appConst.getSBP_PANEL_API_USERNAME());
                args.addProperty("s", appConst.getSBP_PANEL_API_PASSWORD());
                args.addProperty("r", common.getRandomNumber());
                args.addProperty("d", str);
                args.addProperty("sc", md5);
                args.addProperty("action", appConst.getACTION_GET_APP_DNS());
                // The device is identified by Common's UUID for this context rather than by a
                // caller-supplied id.
                args.addProperty("deviceid", common.getDeviceUUID(context));
                Call<GetAppDNSCallback> appDNS = apiInterfaceRetro.getAppDNS(args);
                if (appDNS != null) {
                    appDNS.enqueue(new Callback<GetAppDNSCallback>() {
                        @Override
                        public void onFailure(@NotNull Call<GetAppDNSCallback> call, @NotNull Throwable t) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(t, "t");
                            GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                            if (getAppDNSInterface != null) {
                                Context context = GetAppDNSPresenter.this.getContext();
                                getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(R.string.something_wrong) : null);
                            }
                        }

                        @Override
                        public void onResponse(@NotNull Call<GetAppDNSCallback> call, @NotNull Response<GetAppDNSCallback> response) {
                            Intrinsics.checkNotNullParameter(call, "call");
                            Intrinsics.checkNotNullParameter(response, "response");
                            try {
                                // Only a 2xx reply with a body counts as success. Any other
                                // status, or an empty body, is reported with the
                                // invalid_server_url message rather than something_wrong.
                                if (response.body() != null && response.isSuccessful()) {
                                    GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                                    if (getAppDNSInterface != null) {
                                        getAppDNSInterface.onDNSReceivedSuccessfully(response.body());
                                    }
                                } else {
                                    GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                                    if (getAppDNSInterface != null) {
                                        Context context = GetAppDNSPresenter.this.getContext();
                                        getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(R.string.invalid_server_url) : null);
                                    }
                                }
                            } catch (Exception e) {
                                // Catches exceptions thrown by the listener's success handler or
                                // by the string lookup and reports them as something_wrong.
                                GetAppDNSInterface getAppDNSInterface = GetAppDNSPresenter.this.getGetAppDNSInterface();
                                if (getAppDNSInterface != null) {
                                    Context context = GetAppDNSPresenter.this.getContext();
                                    getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(R.string.something_wrong) : null);
                                }
                            }
                        }
                    });
                    // Returning here means the failure report after this block runs only when
                    // Retrofit is null. If getAppDNS yields no call, the next return ends the
                    // method with no report at all.
                    return;
                }
                return;
            }
            // Reached only when Common returns no Retrofit instance.
            GetAppDNSInterface getAppDNSInterface = this.getAppDNSInterface;
            if (getAppDNSInterface != null) {
                Context context = this.context;
                getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(R.string.something_wrong) : null);
            }
        } catch (Exception e) {
            GetAppDNSInterface getAppDNSInterface = this.getAppDNSInterface;
            if (getAppDNSInterface != null) {
                Context context = this.context;
                getAppDNSInterface.onDNSReceivedFailed(context != null ? context.getString(R.string.something_wrong) : null);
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
