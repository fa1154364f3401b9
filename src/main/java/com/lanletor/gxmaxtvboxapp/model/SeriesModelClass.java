/*
 * A bean for one Series row: the category id, name, count and position, plus the series shown in
 * it. The list starts empty, so getSeriesList is non-null unless setSeriesList(null) is called.
 */
package com.lanletor.gxmaxtvboxapp.model;

import java.util.ArrayList;

/**
 * One row of the Series tab: a category and its series.
 */
public class SeriesModelClass {
    /**
     * These are boxed Integers and stay null until set, so unboxing one before its setter runs
     * throws NullPointerException.
     */
    private Integer currentIndexPosition;
    private String liveStreamCategoryID;
    private String liveStreamCategoryName;
    private Integer liveStreamCounter;
    private ArrayList<SeriesDBModel> seriesList = new ArrayList<>();

    public Integer getCurrentIndexPosition() {
        return currentIndexPosition;
    }

    public void setCurrentIndexPosition(Integer currentIndexPosition) {
        this.currentIndexPosition = currentIndexPosition;
    }

    public String getLiveStreamCategoryID() {
        return liveStreamCategoryID;
    }

    public void setLiveStreamCategoryID(String liveStreamCategoryID) {
        this.liveStreamCategoryID = liveStreamCategoryID;
    }

    public String getLiveStreamCategoryName() {
        return liveStreamCategoryName;
    }

    public void setLiveStreamCategoryName(String liveStreamCategoryName) {
        this.liveStreamCategoryName = liveStreamCategoryName;
    }

    public Integer getLiveStreamCounter() {
        return liveStreamCounter;
    }

    public void setLiveStreamCounter(Integer liveStreamCounter) {
        this.liveStreamCounter = liveStreamCounter;
    }

    public ArrayList<SeriesDBModel> getSeriesList() {
        return seriesList;
    }

    /**
     * Stores the caller's list itself, so later changes made on either side show in both.
     */
    public void setSeriesList(ArrayList<SeriesDBModel> seriesList) {
        this.seriesList = seriesList;
    }
}
