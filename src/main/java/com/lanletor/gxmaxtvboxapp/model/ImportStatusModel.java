package com.lanletor.gxmaxtvboxapp.model;

/**
 * One import step's state for a user: its type ("live", "movies", "series", "epg"), status and
 * the date ("dd/MM/yyyy") it was last recorded.
 */
public class ImportStatusModel {
    private String type;
    private String status;
    /**
     * Kept as text. Because the day comes first, text order is not date order, so parse with the
     * same pattern before comparing.
     */
    private String date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
