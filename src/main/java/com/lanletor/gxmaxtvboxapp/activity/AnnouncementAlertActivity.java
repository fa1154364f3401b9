/*
 * Shows one announcement's title, HTML description and date, all taken from the launching intent,
 * and reports it as read when needed. onCreate inflates the views, fills them and the ID and seen
 * fields from the extras, and then sends a signed read request when isSeen is present, nonempty
 * and not "1". If the server's result contains "success", the matching entry in the locally stored
 * announcement list gets seen set to 1 and the whole list is saved back. The activity also clears
 * one shared AppConst flag and sets another, and it can dim the screen behind dialogs.
 */
package com.lanletor.gxmaxtvboxapp.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.google.gson.JsonObject;

import com.lanletor.gxmaxtvboxapp.R;
import com.lanletor.gxmaxtvboxapp.callback.GetAnnouncementsSBPPanelCallback;
import com.lanletor.gxmaxtvboxapp.callback.ReadAnnouncementFirebaseCallback;
import com.lanletor.gxmaxtvboxapp.databinding.ActivityAnnouncementAlertBinding;
import com.lanletor.gxmaxtvboxapp.utils.AppConst;
import com.lanletor.gxmaxtvboxapp.utils.Common;
import com.lanletor.gxmaxtvboxapp.utils.SmartersLog;
import com.lanletor.gxmaxtvboxapp.webrequest.RetrofitPost;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public final class AnnouncementAlertActivity extends BaseActivity {
    @Nullable
    private ActivityAnnouncementAlertBinding binding;
    /**
     * Never shown on screen; it is sent as announcement_id and matched against stored ids to pick
     * the entry to mark seen.
     */
    @Nullable
    private String announcementID;
    @Nullable
    private String title;
    @Nullable
    private String description;
    @Nullable
    private String date;
    /**
     * Kept as a string; "1" means already seen, and null or empty skips the read request entirely.
     */
    @Nullable
    private String isSeen;

    /**
     * Posts a JSON body whose short keys carry the credentials, random number, year-month stamp
     * and signature computed in onCreate; nothing is sent if Common returns no Retrofit instance.
     */
    private final void announcementRead(
        String username,
        String password,
        String date,
        String signature,
        String deviceId ) {

        SmartersLog.INSTANCE.e("anouncement", "requesting announcement read");

        Retrofit retrofit = Common.INSTANCE.retrofitObjectFirebase(this);
        if(retrofit != null) {
            RetrofitPost retrofitPost = retrofit.create(RetrofitPost.class);
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("a", username);
            requestParams.addProperty("s", password);
            // onCreate builds the signature from getRandomNumber, and the same getter supplies r
            // here, so the sent number and the signed number come from one source.
            requestParams.addProperty("r", Common.INSTANCE.getRandomNumber());
            requestParams.addProperty("d", date);
            requestParams.addProperty("sc", signature);
            requestParams.addProperty("action", AppConst.INSTANCE.getFIREBASE_ACTION_READ_ANNOUNCEMENT());
            requestParams.addProperty("deviceid", deviceId);
            requestParams.addProperty("announcement_id", this.announcementID);

            SmartersLog.INSTANCE.e("anouncement", "announcement read params - " + requestParams);

            Call<ReadAnnouncementFirebaseCallback> readAnnouncementFirebase = retrofitPost.readAnnouncementFirebase(requestParams);
            if(readAnnouncementFirebase!=null){
                readAnnouncementFirebase.enqueue(new Callback<ReadAnnouncementFirebaseCallback>() {
                    @Override
                    public void onResponse(@NotNull Call<ReadAnnouncementFirebaseCallback> call, @NotNull Response<ReadAnnouncementFirebaseCallback> response) {
                        // Only a 2xx response with a parsed body reaches the local update; any
                        // other response is only logged.
                        if(response.body() != null && response.isSuccessful()){
                            SmartersLog.INSTANCE.e("anouncement", "announcement read response success");

                            readAnnouncementFirebaseSuccess(response.body());
                        } else {
                            SmartersLog.INSTANCE.e("anouncement", "announcement read response not success");
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<ReadAnnouncementFirebaseCallback> call, @NotNull Throwable t) {
                        // Network or parse failures are only logged, with no retry, so the stored
                        // entry stays unseen.
                        SmartersLog.INSTANCE.e("anouncement", "announcement read response failure - " + t.getMessage());
                    }
                });
            }
        }
    }

    /**
     * This must run after the binding is inflated, as it shows the fields in its views.
     */
    private final void checkIntentData() {
        // Each extra is optional; a missing one leaves its field null and the matching view
        // unchanged.
        if (this.getIntent() != null) {
            if (this.getIntent().hasExtra("title")) {
                this.title = this.getIntent().getStringExtra("title");
                this.binding.announcementTitle.setText(this.title);
            }

            if( this.getIntent().hasExtra("description")){
                this.description = this.getIntent().getStringExtra("description");

                // Lets links in the HTML-derived text respond to taps.
                this.binding.announcementMessage.setMovementMethod(LinkMovementMethod.getInstance());
                this.binding.announcementMessage.setText(Common.INSTANCE.getTextSequenceFromHTML(this.description));
            }

            if( this.getIntent().hasExtra("date")){
                this.date = this.getIntent().getStringExtra("date");
                this.binding.announcementDate.setText(this.date);
            }

            if( this.getIntent().hasExtra("announcementID") )
                this.announcementID = this.getIntent().getStringExtra("announcementID");

            if( this.getIntent().hasExtra("isSeen") )
                this.isSeen = this.getIntent().getStringExtra("isSeen");
        }
    }

    /**
     * Runs from the network callback and rewrites the saved announcement list through Common.
     */
    private final void readAnnouncementFirebaseSuccess(ReadAnnouncementFirebaseCallback response) {
        try {
            // The test is a substring check on result, not an exact match.
            if (response != null && response.getResult() != null && response.getResult().contains("success")) {
                ArrayList<GetAnnouncementsSBPPanelCallback.GetAnnouncementsSBPPanelPojo> announcementList = Common.INSTANCE.getAnnouncementsList(this);
                if (!announcementList.isEmpty()) {
                    int size = announcementList.size();

                    for (int i = 0; i < size; ++i) {
                        GetAnnouncementsSBPPanelCallback.GetAnnouncementsSBPPanelPojo announcement = announcementList.get(i);
                        // A null entry gives a null id, which matches only when announcementID is
                        // also null; the null check below then skips setSeen.
                        String id = announcement != null ? announcement.getId() : null;
                        // Only the item whose id equals announcementID is marked seen.
                        if (Objects.equals(id, this.announcementID)) {
                            if (announcement != null) {
                                announcement.setSeen(1);
                            }

                            announcementList.set(i, announcement);
                        }
                    }

                    // The list is saved back even when no id matched, leaving it unchanged in that
                    // case.
                    Common.INSTANCE.setAnnouncementsList(this, announcementList);
                }

            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before checkIntentData, which writes into its views.
        this.binding = ActivityAnnouncementAlertBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        if (AppConst.INSTANCE.getUseCustomAppBackgrounds()) {
            this.binding.clRoot.setBackgroundResource(R.drawable.custom_bg);
        }

        AppConst.INSTANCE.setShouldAnimateFragmentOnResume(false);
        checkIntentData();

        SmartersLog.INSTANCE.e("anouncement", "isSeen value - " + this.isSeen );

        // For example, a missing or empty isSeen, or "1", sends nothing, while "0" triggers the
        // signed read request.
        if( this.isSeen != null && this.isSeen.length() != 0 ) {
            if (!this.isSeen.equals("1")) {
                Date currentTime = new Date();
                // Formats only the year and month, so the stamp changes once a month.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                String currentTimeString = simpleDateFormat.format(currentTime);

                // The return value is discarded; the signature and the r field then both read
                // getRandomNumber.
                Common.INSTANCE.GetRandomNumber();
                // The signature is the MD5 of username, salt, random number and year-month joined
                // by asterisks, in that order.
                String signature = Common.INSTANCE.md5(AppConst.INSTANCE.getSBP_PANEL_API_USERNAME() + "*" + AppConst.INSTANCE.getSBP_PANEL_SALT() + "*" + Common.INSTANCE.getRandomNumber() + "*" + currentTimeString); //timestamp here should be in format YYYY-MM
                announcementRead(AppConst.INSTANCE.getSBP_PANEL_API_USERNAME(), AppConst.INSTANCE.getSBP_PANEL_API_PASSWORD(), currentTimeString, signature, Common.INSTANCE.getDeviceUUID(this));
            }
        }

        // Set on every open, whether or not a read request was sent.
        AppConst.INSTANCE.setBackPressedFromAnnouncementsDetailScreen(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the dim layer behind a dialog. This does nothing if the binding is absent.
     */
    public final void showShadowBehindDialog() {
        if (this.binding != null)
            this.binding.viewDialogShadow.setVisibility(View.VISIBLE);
    }

    /**
     * Counterpart of showShadowBehindDialog; also a no-op when the binding is absent.
     */
    public final void hideShadowBehindDialog() {
        if (this.binding != null)
            this.binding.viewDialogShadow.setVisibility(View.GONE);
    }
}
