/*
 * Combines several panel responses in one JSON document. The "get-announcements",
 * "get-app-storage-prefences" and "get_lastupdated" objects are each decoded into their own
 * callback type, next to top-level "result" and "sc" strings. Gson resolves every nested object
 * with the same key mapping, so a missing section leaves only that getter returning null while the
 * other sections still fill.
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GetAllPublishedDataFromSBPPanelCallback {
    @Expose
    @SerializedName("get-announcements")
    @Nullable
    private GetAnnouncementsSBPPanelCallback getAnnouncements;
    /**
     * The key is spelled "prefences" and must match the payload exactly; changing the spelling
     * here alone would leave this field null after parsing.
     */
    @Expose
    @SerializedName("get-app-storage-prefences")
    @Nullable
    private GetAppStoragePreferencesCallback getAppStoragePreferences;
    @Expose
    @SerializedName("get_lastupdated")
    @Nullable
    private GetLastUpdatedTimeCallback lastUpdatedTime;
    @Expose
    @SerializedName("result")
    @Nullable
    private String result;
    @Expose
    @SerializedName("sc")
    @Nullable
    private String sc;

    @Nullable
    public final GetAnnouncementsSBPPanelCallback getAnnouncements() {
        return this.getAnnouncements;
    }

    @Nullable
    public final GetAppStoragePreferencesCallback getAppStoragePreferences() {
        return this.getAppStoragePreferences;
    }

    @Nullable
    public final GetLastUpdatedTimeCallback getLastUpdatedTime() {
        return this.lastUpdatedTime;
    }

    @Nullable
    public final String getResult() {
        return this.result;
    }

    @Nullable
    public final String getSc() {
        return this.sc;
    }

    public final void setAnnouncements(@NotNull GetAnnouncementsSBPPanelCallback announcements) {
        this.getAnnouncements = announcements;
    }

    public final void setAppStoragePreferences(@NotNull GetAppStoragePreferencesCallback appStoragePreferences) {
        this.getAppStoragePreferences = appStoragePreferences;
    }

    public final void setLastUpdatedTime(@NotNull GetLastUpdatedTimeCallback lastUpdatedTime) {
        this.lastUpdatedTime = lastUpdatedTime;
    }

    public final void setResult(@Nullable String result) {
        this.result = result;
    }

    public final void setSc(@Nullable String sc) {
        this.sc = sc;
    }
}
