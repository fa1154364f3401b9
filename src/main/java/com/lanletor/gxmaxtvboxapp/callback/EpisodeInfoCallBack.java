package com.lanletor.gxmaxtvboxapp.callback;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

/**
 * Maps the JSON key "movie_image" onto a single private, nullable String field during Gson
 * parsing.
 */
public final class EpisodeInfoCallBack {
    @Expose
    @SerializedName("movie_image")
    @Nullable
    private String movieImage;
}
