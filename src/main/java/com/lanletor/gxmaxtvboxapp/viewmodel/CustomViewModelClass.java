/*
 * Holds three observable lists of RecentMoviesInfoModel: a movie slider, a series slider and
 * recently added VOD items. Screens observe the holders returned by the getters, and new lists
 * arrive through the update methods, which swallow any exception. A setter swaps in another
 * holder, so observers attached to the old one miss later updates.
 */
package com.lanletor.gxmaxtvboxapp.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * The three holders start non-null and the setters take non-null holders, so the getters never
 * return null.
 */
public final class CustomViewModelClass extends ViewModel {
    @NotNull
    private MutableLiveData movieSliderList = new MutableLiveData();
    @NotNull
    private MutableLiveData recentlyAddedVODList = new MutableLiveData();
    @NotNull
    private MutableLiveData seriesSliderList = new MutableLiveData();

    @NotNull
    public final MutableLiveData getMovieSliderList() {
        return this.movieSliderList;
    }

    @NotNull
    public final MutableLiveData getRecentlyAddedVODList() {
        return this.recentlyAddedVODList;
    }

    @NotNull
    public final MutableLiveData getSeriesSliderList() {
        return this.seriesSliderList;
    }

    public final void setMovieSliderList(@NotNull MutableLiveData movieSliderList) {
        this.movieSliderList = movieSliderList;
    }

    public final void setRecentlyAddedVODList(@NotNull MutableLiveData recentlyAddedVODList) {
        this.recentlyAddedVODList = recentlyAddedVODList;
    }

    public final void setSeriesSliderList(@NotNull MutableLiveData seriesSliderList) {
        this.seriesSliderList = seriesSliderList;
    }

    /**
     * Uses postValue on the holder, while the two slider updates use setValue, so this list is handed over
     * differently from them.
     */
    public final void updateList(@NotNull ArrayList<RecentMoviesInfoModel> list) {
        try {
            // postValue may run on any thread; the list reaches observers later on the main
            // thread, and if several posts land before then only the last is delivered.
            this.recentlyAddedVODList.postValue(list);
        } catch (Exception e) {
            // ignored
        }
    }

    public final void updateMovieSliderList(@NotNull ArrayList<RecentMoviesInfoModel> movieList) {
        try {
            // setValue must run on the main thread; elsewhere it throws, the catch drops it, and
            // the slider keeps its previous list.
            this.movieSliderList.setValue(movieList);
        } catch (Exception e) {
            // ignored
        }
    }

    public final void updateSeriesSliderList(@NotNull ArrayList<RecentMoviesInfoModel> seriesList) {
        try {
            // Same main-thread rule as the movie slider, so an off-thread call is silently lost.
            this.seriesSliderList.setValue(seriesList);
        } catch (Exception e) {
            // ignored
        }
    }
}
