package com.lanletor.gxmaxtvboxapp.viewmodel;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The three holders start non-null and the setters reject null, so the getters never return null.
 */
public final class CustomViewModelClass extends ViewModel {
    @NotNull
    private MutableLiveData movieSliderList = new MutableLiveData();
    @NotNull
    private MutableLiveData recenttlyAddedVODList = new MutableLiveData();
    @NotNull
    private MutableLiveData seriesSliderList = new MutableLiveData();

    @NotNull
    public final MutableLiveData getMovieSliderList() {
        return this.movieSliderList;
    }

    @NotNull
    public final MutableLiveData getRecenttlyAddedVODList() {
        return this.recenttlyAddedVODList;
    }

    @NotNull
    public final MutableLiveData getSeriesSliderList() {
        return this.seriesSliderList;
    }

    /**
     * Replaces the whole holder; anyone still holding the object from an earlier getter call keeps
     * the old one.
     */
    public final void setMovieSliderList(@NotNull MutableLiveData movieSliderList) {
        Intrinsics.checkNotNullParameter(movieSliderList, "<set-?>");
        this.movieSliderList = movieSliderList;
    }

    public final void setRecenttlyAddedVODList(@NotNull MutableLiveData recenttlyAddedVODList) {
        Intrinsics.checkNotNullParameter(recenttlyAddedVODList, "<set-?>");
        this.recenttlyAddedVODList = recenttlyAddedVODList;
    }

    public final void setSeriesSliderList(@NotNull MutableLiveData seriesSliderList) {
        Intrinsics.checkNotNullParameter(seriesSliderList, "<set-?>");
        this.seriesSliderList = seriesSliderList;
    }

    /**
     * Uses postValue on the holder, while the two slider updates use setValue, so this list is handed over
     * differently from them.
     */
    public final void updateList(@NotNull ArrayList<RecentMoviesInfoModel> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        // Any exception from the update is dropped; the caller gets no signal and the holder keeps
        // whatever state it had.
        try {
            this.recenttlyAddedVODList.postValue(list);
        } catch (Exception e) {
            // ignored
        }
    }

    public final void updateMovieSliderList(@NotNull ArrayList<RecentMoviesInfoModel> movieList) {
        Intrinsics.checkNotNullParameter(movieList, "movieList");
        try {
            this.movieSliderList.setValue(movieList);
        } catch (Exception e) {
            // ignored
        }
    }

    public final void updateSeriesSliderList(@NotNull ArrayList<RecentMoviesInfoModel> seriesList) {
        Intrinsics.checkNotNullParameter(seriesList, "seriesList");
        try {
            this.seriesSliderList.setValue(seriesList);
        } catch (Exception e) {
            // ignored
        }
    }
}
