/*
 * Decodes a list of announcements: the "data" array becomes an ArrayList of inner
 * GetAnnouncementsSBPPanelPojo items, each with id, title, message, two timestamps and a "seen"
 * number. Next to the list sit "result", "message" and "sc" strings and an Integer "totalrecords".
 * Gson fills everything by reflection, so no setter runs during parsing. The list and the count
 * are read separately, and nothing here checks that totalrecords equals data.size().
 */
package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

public final class GetAnnouncementsSBPPanelCallback {
    /**
     * A missing "data" key leaves this null, while "data": [] gives an empty list, so callers must
     * handle both cases before iterating.
     */
    @Expose
    @SerializedName("data")
    @Nullable
    private ArrayList<GetAnnouncementsSBPPanelPojo> data;
    @Expose
    @SerializedName("message")
    @Nullable
    private String message;
    @Expose
    @SerializedName("result")
    @Nullable
    private String result;
    @Expose
    @SerializedName("sc")
    @Nullable
    private String sc;
    /**
     * A boxed Integer, so a missing key reads as null rather than 0; unboxing it straight into an
     * int would then throw NullPointerException.
     */
    @Expose
    @SerializedName("totalrecords")
    @Nullable
    private Integer totalrecords;

    /**
     * A non-static inner class: Gson builds each list element while parsing, but creating one by
     * hand needs an enclosing callback instance.
     */
    public final class GetAnnouncementsSBPPanelPojo {
        /**
         * createdOn and updatedOn stay raw strings; no date parsing happens here, so their format
         * is whatever the payload sends.
         */
        @Expose
        @SerializedName("created_on")
        @Nullable
        private String createdOn;
        @Expose
        @SerializedName("id")
        @Nullable
        private String id;
        @Expose
        @SerializedName("message")
        @Nullable
        private String message;
        /**
         * A nullable Integer rather than a boolean, so a missing key gives null, which is distinct
         * from a value of 0.
         */
        @Expose
        @SerializedName("seen")
        @Nullable
        private Integer seen;
        @Expose
        @SerializedName("title")
        @Nullable
        private String title;
        @Expose
        @SerializedName("updated_on")
        @Nullable
        private String updatedOn;

        @Nullable
        public final String getCreatedOn() {
            return this.createdOn;
        }

        @Nullable
        public final String getId() {
            return this.id;
        }

        @Nullable
        public final String getMessage() {
            return this.message;
        }

        @Nullable
        public final Integer getSeen() {
            return this.seen;
        }

        @Nullable
        public final String getTitle() {
            return this.title;
        }

        @Nullable
        public final String getUpdatedOn() {
            return this.updatedOn;
        }

        public final void setCreatedOn(@Nullable String createdOn) {
            this.createdOn = createdOn;
        }

        public final void setId(@Nullable String id) {
            this.id = id;
        }

        public final void setMessage(@Nullable String message) {
            this.message = message;
        }

        public final void setSeen(@Nullable Integer seen) {
            this.seen = seen;
        }

        public final void setTitle(@Nullable String title) {
            this.title = title;
        }

        public final void setUpdatedOn(@Nullable String updatedOn) {
            this.updatedOn = updatedOn;
        }
    }

    @Nullable
    public final ArrayList<GetAnnouncementsSBPPanelPojo> getData() {
        return this.data;
    }

    @Nullable
    public final String getMessage() {
        return this.message;
    }

    @Nullable
    public final String getResult() {
        return this.result;
    }

    @Nullable
    public final String getSc() {
        return this.sc;
    }

    @Nullable
    public final Integer getTotalrecords() {
        return this.totalrecords;
    }

    public final void setData(@Nullable ArrayList<GetAnnouncementsSBPPanelPojo> data) {
        this.data = data;
    }

    public final void setMessage(@Nullable String message) {
        this.message = message;
    }

    public final void setResult(@Nullable String result) {
        this.result = result;
    }

    public final void setSc(@Nullable String sc) {
        this.sc = sc;
    }

    public final void setTotalrecords(@Nullable Integer totalrecords) {
        this.totalrecords = totalrecords;
    }
}
