package com.lanletor.gxmaxtvboxapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.lanletor.gxmaxtvboxapp.callback.EpgListingsCallback;
import com.lanletor.gxmaxtvboxapp.callback.GetSeriesStreamCallback;
import com.lanletor.gxmaxtvboxapp.callback.VodCategoriesCallback;
import com.lanletor.gxmaxtvboxapp.callback.VodStreamsCallback;
import com.lanletor.gxmaxtvboxapp.model.ImportStatusModel;
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel;
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel;
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel;
import com.lanletor.gxmaxtvboxapp.utils.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's catalogue database: categories, live channels and movies, series, EPG, recently added
 * details and import status. Every row belongs to a user (the current one, Common.getUserID).
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {
    private static final int LAST_ADDED = 15;
    private final Context context;
    private final Gson gson = new Gson();

    public LiveStreamDBHandler(Context context) {
        super(context, "live_stream_db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE import_status (user_id INTEGER, type TEXT, status TEXT, date TEXT,"
                + " PRIMARY KEY (user_id, type))");
        db.execSQL("CREATE TABLE categories (user_id INTEGER, kind TEXT, category_id TEXT, category_name TEXT,"
                + " parent_id TEXT)");
        db.execSQL("CREATE TABLE streams (user_id INTEGER, kind TEXT, num INTEGER, name TEXT, stream_type TEXT,"
                + " stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, added INTEGER, category_id TEXT,"
                + " container_extension TEXT, rating TEXT, tmdb TEXT, genre TEXT, duration TEXT)");
        db.execSQL("CREATE TABLE series (user_id INTEGER, num INTEGER, name TEXT, series_id INTEGER, cover TEXT,"
                + " plot TEXT, cast TEXT, director TEXT, genre TEXT, release_date TEXT, last_modified INTEGER,"
                + " rating TEXT, backdrop TEXT, youtube_trailer TEXT, episode_run_time TEXT, category_id TEXT, tmdb TEXT)");
        db.execSQL("CREATE TABLE epg (user_id INTEGER, channel_id TEXT, start INTEGER, stop INTEGER, title TEXT,"
                + " description TEXT)");
        db.execSQL("CREATE TABLE recent_info (user_id INTEGER, type TEXT, stream_id TEXT, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String userId() {
        return String.valueOf(Common.INSTANCE.getUserID(context));
    }

    private void clear(String table, String kind, int userId) {
        if (kind == null) {
            getWritableDatabase().delete(table, "user_id=?", new String[]{String.valueOf(userId)});
        } else {
            getWritableDatabase().delete(table, "user_id=? AND kind=?", new String[]{String.valueOf(userId), kind});
        }
    }

    public void makeEmptyLiveCategories(int userId, String loginType, String owner) {
        clear("categories", "live", userId);
    }

    public void makeEmptyMovieCategory(int userId, String loginType, String owner) {
        clear("categories", "movie", userId);
    }

    public void makeEmptySeriesCategories(int userId, String loginType, String owner) {
        clear("categories", "series", userId);
    }

    public void makeEmptyLiveStreams(int userId, String loginType, String owner) {
        clear("streams", "live", userId);
    }

    public void makeEmptyVODStreams(int userId, String loginType, String owner) {
        clear("streams", "movie", userId);
    }

    public void makeEmptySeriesStreams(int userId, String loginType, String owner) {
        clear("series", null, userId);
    }

    public void makeEmptyEPG(int userId) {
        clear("epg", null, userId);
    }

    private interface Row<T> {
        ContentValues values(T item);
    }

    /** Inserts all rows in one transaction; false when any insert fails. */
    private <T> boolean insertAll(String table, List<T> items, Row<T> row) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (T item : items) {
                ContentValues values = row.values(item);
                values.put("user_id", userId());
                if (db.insert(table, null, values) == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    private boolean addCategories(String kind, List<? extends VodCategoriesCallback> categories) {
        return insertAll("categories", categories, c -> {
            ContentValues v = new ContentValues();
            v.put("kind", kind);
            v.put("category_id", c.getCategoryId());
            v.put("category_name", c.getCategoryName());
            v.put("parent_id", c.getParentId());
            return v;
        });
    }

    public boolean addLiveCategories(List<? extends VodCategoriesCallback> categories) {
        return addCategories("live", categories);
    }

    public boolean addMovieCategories(List<? extends VodCategoriesCallback> categories, String owner) {
        return addCategories("movie", categories);
    }

    public boolean addMovieCategoriesOneStream(List<? extends VodCategoriesCallback> categories) {
        return addCategories("movie", categories);
    }

    public boolean addSeriesCategories(ArrayList<? extends VodCategoriesCallback> categories, String owner) {
        return addCategories("series", categories);
    }

    public boolean addSeriesCategoriesOneStream(List<? extends VodCategoriesCallback> categories) {
        return addCategories("series", categories);
    }

    private boolean addStreams(String kind, List<VodStreamsCallback> streams) {
        return insertAll("streams", streams, s -> {
            ContentValues v = new ContentValues();
            v.put("kind", kind);
            v.put("num", s.getNum());
            v.put("name", s.getName());
            v.put("stream_type", s.getStreamType());
            v.put("stream_id", s.getStreamId());
            v.put("stream_icon", s.getStreamIcon());
            v.put("epg_channel_id", s.getEpgChannelId());
            v.put("added", s.getAdded());
            v.put("category_id", s.getCategoryId());
            v.put("container_extension", s.getContainerExtension());
            v.put("rating", s.getRating());
            v.put("tmdb", s.getTmdb());
            v.put("genre", s.getGenre());
            v.put("duration", s.getDuration());
            return v;
        });
    }

    public boolean addAllLiveStreams(List<VodStreamsCallback> streams) {
        return addStreams("live", streams);
    }

    public boolean addAllAvailableMovies(List<VodStreamsCallback> streams, String owner) {
        return addStreams("movie", streams);
    }

    public boolean addAllAvailableMoviesOneStreamAPI(List<VodStreamsCallback> streams) {
        return addStreams("movie", streams);
    }

    public boolean addAllSeriesStreams(ArrayList<GetSeriesStreamCallback> series, String owner) {
        return insertAll("series", series, s -> {
            ContentValues v = new ContentValues();
            v.put("num", s.getNum());
            v.put("name", s.getName());
            v.put("series_id", s.getSeriesId());
            v.put("cover", s.getCover());
            v.put("plot", s.getPlot());
            v.put("cast", s.getCast());
            v.put("director", s.getDirector());
            v.put("genre", s.getGenre());
            v.put("release_date", s.getReleaseDate());
            v.put("last_modified", s.getLastModified());
            v.put("rating", s.getRating());
            v.put("backdrop", s.getBackdropPath() == null || s.getBackdropPath().isEmpty() ? null : s.getBackdropPath().get(0));
            v.put("youtube_trailer", s.getYoutubeTrailer());
            v.put("episode_run_time", s.getEpisodeRunTime());
            v.put("category_id", s.getCategoryId());
            v.put("tmdb", s.getTmdb());
            return v;
        });
    }

    public boolean addAllSeriesStreamsOneStreamAPI(ArrayList<GetSeriesStreamCallback> series) {
        return addAllSeriesStreams(series, "user");
    }

    public boolean addEPG(List<EpgListingsCallback.Listing> listings) {
        return insertAll("epg", listings, l -> {
            ContentValues v = new ContentValues();
            v.put("channel_id", l.getChannelId());
            v.put("start", l.getStartTimestamp() * 1000);
            v.put("stop", l.getStopTimestamp() * 1000);
            v.put("title", l.getTitle());
            v.put("description", l.getDescription());
            return v;
        });
    }

    public void addToRecentMoviesSeriesInfoTable(RecentMoviesInfoModel model, String owner) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("recent_info", "user_id=? AND type=? AND stream_id=?", new String[]{userId(), model.getType(), model.getStreamID()});
        ContentValues v = new ContentValues();
        v.put("user_id", userId());
        v.put("type", model.getType());
        v.put("stream_id", model.getStreamID());
        v.put("json", gson.toJson(model));
        db.insert("recent_info", null, v);
    }

    public void addToRecentMoviesSeriesInfoTableOneStream(RecentMoviesInfoModel model) {
        addToRecentMoviesSeriesInfoTable(model, "user");
    }

    static LiveStreamsDBModel stream(Cursor c) {
        LiveStreamsDBModel m = new LiveStreamsDBModel();
        m.setNum(c.getString(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStreamType(c.getString(c.getColumnIndexOrThrow("stream_type")));
        m.setStreamId(c.getString(c.getColumnIndexOrThrow("stream_id")));
        m.setStreamIcon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        m.setEpgChannelId(c.getString(c.getColumnIndexOrThrow("epg_channel_id")));
        m.setAdded(c.getString(c.getColumnIndexOrThrow("added")));
        m.setCategoryId(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setContaiinerExtension(c.getString(c.getColumnIndexOrThrow("container_extension")));
        m.setRatingFromTen(c.getString(c.getColumnIndexOrThrow("rating")));
        m.setTmdbID(c.getString(c.getColumnIndexOrThrow("tmdb")));
        m.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
        m.setMovieDuraton(c.getString(c.getColumnIndexOrThrow("duration")));
        return m;
    }

    static SeriesDBModel series(Cursor c) {
        SeriesDBModel m = new SeriesDBModel();
        m.setNum(c.getString(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setSeriesID(c.getInt(c.getColumnIndexOrThrow("series_id")));
        m.setStreamID(String.valueOf(m.getSeriesID()));
        m.setCover(c.getString(c.getColumnIndexOrThrow("cover")));
        m.setPlot(c.getString(c.getColumnIndexOrThrow("plot")));
        m.setCast(c.getString(c.getColumnIndexOrThrow("cast")));
        m.setDirector(c.getString(c.getColumnIndexOrThrow("director")));
        m.setGenre(c.getString(c.getColumnIndexOrThrow("genre")));
        m.setReleaseDate(c.getString(c.getColumnIndexOrThrow("release_date")));
        m.setLast_modified(c.getString(c.getColumnIndexOrThrow("last_modified")));
        m.setRating(c.getString(c.getColumnIndexOrThrow("rating")));
        m.setBackdrop(c.getString(c.getColumnIndexOrThrow("backdrop")));
        m.setYouTubeTrailer(c.getString(c.getColumnIndexOrThrow("youtube_trailer")));
        m.setCategoryId(c.getString(c.getColumnIndexOrThrow("category_id")));
        m.setTmdbID(c.getString(c.getColumnIndexOrThrow("tmdb")));
        m.setEpisodeRunTime(c.getString(c.getColumnIndexOrThrow("episode_run_time")));
        return m;
    }

    public ArrayList<LiveStreamsDBModel> getLastAddedMovies() {
        ArrayList<LiveStreamsDBModel> movies = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("streams", null, "user_id=? AND kind='movie'",
                new String[]{userId()}, null, null, "added DESC", String.valueOf(LAST_ADDED))) {
            while (c.moveToNext()) {
                movies.add(stream(c));
            }
        }
        return movies;
    }

    public ArrayList<LiveStreamsDBModel> getLastAddedMoviesOneStreamAPI() {
        return getLastAddedMovies();
    }

    public ArrayList<SeriesDBModel> getLastAddedSeries() {
        ArrayList<SeriesDBModel> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("series", null, "user_id=?", new String[]{userId()},
                null, null, "last_modified DESC", String.valueOf(LAST_ADDED))) {
            while (c.moveToNext()) {
                list.add(series(c));
            }
        }
        return list;
    }

    public ArrayList<SeriesDBModel> getLastAddedSeriesOneStream() {
        return getLastAddedSeries();
    }

    /** The stream ids of the current user's channels that have a TV guide id. */
    public ArrayList<String> getAllLiveStreamsWithEpg() {
        ArrayList<String> ids = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("streams", new String[]{"stream_id"},
                "user_id=? AND kind='live' AND epg_channel_id IS NOT NULL AND epg_channel_id != ''",
                new String[]{userId()}, null, null, "num")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /** Records an import step's status for the current user, dated today. */
    public void updateImportStatus(String type, String status) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId());
        values.put("type", type);
        values.put("status", status);
        values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        getWritableDatabase().insertWithOnConflict("import_status", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ArrayList<ImportStatusModel> getdateDBStatus(int userId) {
        ArrayList<ImportStatusModel> statuses = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("import_status", new String[]{"type", "status", "date"},
                "user_id=?", new String[]{String.valueOf(userId)}, null, null, "type")) {
            while (c.moveToNext()) {
                ImportStatusModel model = new ImportStatusModel();
                model.setType(c.getString(0));
                model.setStatus(c.getString(1));
                model.setDate(c.getString(2));
                statuses.add(model);
            }
        }
        return statuses;
    }
}
