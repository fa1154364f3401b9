package com.lanletor.gxmaxtvboxapp.viewmodel;

import intrinsics.NullChecks;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.w_2;

import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The three holders start non-null and the setters reject null, so the getters never return null.
 */
public final class CustomViewModelClass extends ViewModel {
    @NotNull
    private w_2 movieSliderList = new w_2();
    @NotNull
    private w_2 recenttlyAddedVODList = new w_2();
    @NotNull
    private w_2 seriesSliderList = new w_2();

    @NotNull
    public final w_2 getMovieSliderList() {
        return this.movieSliderList;
    }

    @NotNull
    public final w_2 getRecenttlyAddedVODList() {
        return this.recenttlyAddedVODList;
    }

    @NotNull
    public final w_2 getSeriesSliderList() {
        return this.seriesSliderList;
    }

    /**
     * Replaces the whole holder; anyone still holding the object from an earlier getter call keeps
     * the old one.
     */
    public final void setMovieSliderList(@NotNull w_2 movieSliderList) {
        NullChecks.checkNotNullParameter(movieSliderList, "<set-?>");
        this.movieSliderList = movieSliderList;
    }

    public final void setRecenttlyAddedVODList(@NotNull w_2 recenttlyAddedVODList) {
        NullChecks.checkNotNullParameter(recenttlyAddedVODList, "<set-?>");
        this.recenttlyAddedVODList = recenttlyAddedVODList;
    }

    public final void setSeriesSliderList(@NotNull w_2 seriesSliderList) {
        NullChecks.checkNotNullParameter(seriesSliderList, "<set-?>");
        this.seriesSliderList = seriesSliderList;
    }

    /**
     * Uses i on the holder, while the two slider updates use k, so this list is handed over
     * differently from them.
     */
    public final void updateList(@NotNull ArrayList<RecentMoviesInfoModel> list) {
        NullChecks.checkNotNullParameter(list, "list");
        // Any exception from the update is dropped; the caller gets no signal and the holder keeps
        // whatever state it had.
        try {
            this.recenttlyAddedVODList.i(list);
        } catch (Exception e) {
            // ignored
        }
    }

    public final void updateMovieSliderList(@NotNull ArrayList<RecentMoviesInfoModel> movieList) {
        NullChecks.checkNotNullParameter(movieList, "movieList");
        try {
            this.movieSliderList.k(movieList);
        } catch (Exception e) {
            // ignored
        }
    }

    public final void updateSeriesSliderList(@NotNull ArrayList<RecentMoviesInfoModel> seriesList) {
        NullChecks.checkNotNullParameter(seriesList, "seriesList");
        try {
            this.seriesSliderList.k(seriesList);
        } catch (Exception e) {
            // ignored
        }
    }
}
