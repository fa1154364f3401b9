/*
 * Declares the panel's calls for Retrofit: each one posts the caller's JsonObject to the relative
 * path "api", and the client's converter builds the named callback type from the reply. Because
 * the path is relative, the trailing slash that Common.retrofitObject adds keeps the base URL's
 * last segment.
 */
package com.lanletor.gxmaxtvboxapp.webrequest;

import com.google.gson.JsonObject;
import com.lanletor.gxmaxtvboxapp.callback.AddDeviceFirebaseCallback;
import com.lanletor.gxmaxtvboxapp.callback.GetAnnouncementsSBPPanelCallback;
import com.lanletor.gxmaxtvboxapp.callback.GetAppDNSCallback;
import com.lanletor.gxmaxtvboxapp.callback.ReadAnnouncementFirebaseCallback;
import com.lanletor.gxmaxtvboxapp.callback.TVCodeGenerateCallBack;
import com.lanletor.gxmaxtvboxapp.callback.TVCodeVerifyCallBack;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The SBP panel's API: one endpoint, the action named in the JSON body.
 */
public interface RetrofitPost {
    /**
     * A call passed to enqueue reports back through the callback executor, which
     * Common.retrofitObject sets to post onto the main looper.
     */
    @POST("api")
    Call<GetAppDNSCallback> getAppDNS(@Body JsonObject body);

    @POST("api")
    Call<AddDeviceFirebaseCallback> addDeviceFirebase(@Body JsonObject body);

    @POST("api")
    Call<TVCodeVerifyCallBack> verifyTVCode(@Body JsonObject body);

    @POST("api")
    Call<TVCodeGenerateCallBack> generateTVCode(@Body JsonObject body);

    @POST("api")
    Call<GetAnnouncementsSBPPanelCallback> getAnnouncements(@Body JsonObject body);

    @POST("api")
    Call<ReadAnnouncementFirebaseCallback> readAnnouncementFirebase(@Body JsonObject body);
}
