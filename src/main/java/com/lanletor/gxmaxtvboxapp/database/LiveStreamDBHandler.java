/*
 * Keeps the catalogue in one SQLite database so screens can list, count and search it. An import
 * clears one kind with a makeEmpty method and then writes a parsed server list through insertAll,
 * which stamps each row with the current user id inside a single transaction. Every reader filters
 * by that same id, so changing the user in Common changes which rows are visible. Movies and live
 * channels share the streams table and are told apart by kind, while series have their own table.
 * Category lists are joined to those tables by category_id to count entries, and EPG times are
 * stored as epoch milliseconds and read back either as models or as XMLTV-style strings.
 */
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
import com.lanletor.gxmaxtvboxapp.model.EpgProgrammeModel;
import com.lanletor.gxmaxtvboxapp.model.FavouriteDBModel;
import com.lanletor.gxmaxtvboxapp.model.ImportStatusModel;
import com.lanletor.gxmaxtvboxapp.model.LiveStreamCategoryIdDBModel;
import com.lanletor.gxmaxtvboxapp.model.LiveStreamsDBModel;
import com.lanletor.gxmaxtvboxapp.model.RecentMoviesInfoModel;
import com.lanletor.gxmaxtvboxapp.model.SeriesDBModel;
import com.lanletor.gxmaxtvboxapp.pojo.XMLTVProgrammePojo;

import java.text.ParseException;
import java.util.HashMap;
import java.util.TimeZone;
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
    /**
     * Row limit for getLastAddedMovies and getLastAddedSeries, passed to query as the text "15".
     */
    private static final int LAST_ADDED = 15;
    /**
     * Needed by userId() and getEPGTesting, which read the current user id and the server time
     * zone name through Common.
     */
    private final Context context;
    /**
     * One Gson instance serialises RecentMoviesInfoModel into recent_info's json column and parses
     * it back in getLastAddedMoviesSeriesFromDB.
     */
    private final Gson gson = new Gson();

    public LiveStreamDBHandler(Context context) {
        // Database name and schema version 1 for SQLiteOpenHelper; the file is opened on the first
        // getWritableDatabase or getReadableDatabase call, which runs onCreate when the file does
        // not exist yet.
        super(context, "live_stream_db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only import_status has a primary key, so the replace done in updateImportStatus keeps
        // one row per user and step.
        db.execSQL("CREATE TABLE import_status (user_id INTEGER, type TEXT, status TEXT, date TEXT,"
                + " PRIMARY KEY (user_id, type))");
        // kind holds "live", "movie" or "series", as written by the add methods. parent_id is
        // text, so categoriesWithCounts treats "0", empty text and null all as top level.
        db.execSQL("CREATE TABLE categories (user_id INTEGER, kind TEXT, category_id TEXT, category_name TEXT,"
                + " parent_id TEXT)");
        // Movies and live channels share this table and are split by kind. With no key, inserting
        // the same list twice stores every row twice, so only the makeEmpty methods remove earlier
        // imports. added has INTEGER affinity, so numeric strings from the server are stored as
        // numbers and sort numerically, e.g. "99" before "100" in ascending order.
        db.execSQL("CREATE TABLE streams (user_id INTEGER, kind TEXT, num INTEGER, name TEXT, stream_type TEXT,"
                + " stream_id TEXT, stream_icon TEXT, epg_channel_id TEXT, added INTEGER, category_id TEXT,"
                + " container_extension TEXT, rating TEXT, tmdb TEXT, genre TEXT, duration TEXT)");
        // Series have no kind column, which is why clear, categoryWhere and categoriesWithCounts
        // leave out the kind filter for this table.
        db.execSQL("CREATE TABLE series (user_id INTEGER, num INTEGER, name TEXT, series_id INTEGER, cover TEXT,"
                + " plot TEXT, cast TEXT, director TEXT, genre TEXT, release_date TEXT, last_modified INTEGER,"
                + " rating TEXT, backdrop TEXT, youtube_trailer TEXT, episode_run_time TEXT, category_id TEXT, tmdb TEXT)");
        // start and stop hold epoch milliseconds, which getEPGTesting compares with numerically.
        db.execSQL("CREATE TABLE epg (user_id INTEGER, channel_id TEXT, start INTEGER, stop INTEGER, title TEXT,"
                + " description TEXT)");
        // Each recent movie or series is kept whole as Gson JSON rather than split into columns.
        db.execSQL("CREATE TABLE recent_info (user_id INTEGER, type TEXT, stream_id TEXT, json TEXT)");
        // Favourites have no key, so the same stream can be stored more than once. For that reason
        // checkFavourite returns a list, and deleteFavourite removes every matching row.
        db.execSQL("CREATE TABLE favourites (user_id INTEGER, type TEXT, category_id TEXT, stream_id TEXT, name TEXT,"
                + " num TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The current user's id as text, for use in selection arguments. It is called again for every
     * query and every inserted row, so it follows whichever user Common reports at that moment.
     */
    private String userId() {
        return String.valueOf(Common.INSTANCE.getUserID(context));
    }

    /**
     * A null kind deletes all of the user's rows in the table. series and epg must be cleared this
     * way because they have no kind column, and naming a kind there would make SQLite reject the
     * delete.
     */
    private void clear(String table, String kind, int userId) {
        if (kind == null) {
            getWritableDatabase().delete(table, "user_id=?", new String[]{String.valueOf(userId)});
        } else {
            getWritableDatabase().delete(table, "user_id=? AND kind=?", new String[]{String.valueOf(userId), kind});
        }
    }

    /**
     * These clear the rows of the userId passed in, while the add methods stamp rows with the
     * current user from Common. Both must name the same user for an import to replace its old
     * rows.
     */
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

    /**
     * Maps one parsed item to column values. insertAll adds user_id afterwards, so mappers leave
     * it out.
     */
    private interface Row<T> {
        ContentValues values(T item);
    }

    /** Inserts all rows in one transaction; false when any insert fails. */
    private <T> boolean insertAll(String table, List<T> items, Row<T> row) {
        // If any insert returns -1, the method returns before setTransactionSuccessful, so
        // endTransaction in finally rolls back every row this call had already inserted. An empty
        // list commits nothing and returns true.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (T item : items) {
                ContentValues values = row.values(item);
                // Set here for every table, so each inserted row carries the current user; the
                // INTEGER column stores the id text as a number.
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
        // The same mapper serves all three category kinds and only the kind value differs; e.g.
        // addMovieCategories stores every item with kind "movie".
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
        // Live channels and movies go through the same column mapping, and kind decides which
        // later queries return them.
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
            // Only the first backdrop path is kept, and a null or empty list stores null; e.g.
            // paths [a, b] store a.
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
            // Listing times are multiplied by 1000, so the stored values are the epoch
            // milliseconds that getEPGTesting compares against and that programme turns back into
            // a Date.
            v.put("start", l.getStartTimestamp() * 1000);
            v.put("stop", l.getStopTimestamp() * 1000);
            v.put("title", l.getTitle());
            v.put("description", l.getDescription());
            return v;
        });
    }

    public void addToRecentMoviesSeriesInfoTable(RecentMoviesInfoModel model, String owner) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting first keeps at most one row per user, type and stream. The re-insert gets a new
        // rowid, so a re-added title moves to the end of the rowid order used by
        // getLastAddedMoviesSeriesFromDB. The delete and the insert run as two separate
        // statements, not one transaction.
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

    /**
     * Maps a streams row to the model. The cursor must select every column read here, as the null
     * projections of the callers do, or getColumnIndexOrThrow throws.
     */
    static LiveStreamsDBModel stream(Cursor c) {
        LiveStreamsDBModel m = new LiveStreamsDBModel();
        m.setNum(c.getString(c.getColumnIndexOrThrow("num")));
        m.setName(c.getString(c.getColumnIndexOrThrow("name")));
        m.setStreamType(c.getString(c.getColumnIndexOrThrow("stream_type")));
        // String.valueOf turns a null stream id into the text "null" rather than null.
        m.setStreamId(String.valueOf(c.getString(c.getColumnIndexOrThrow("stream_id"))));
        m.setStreamIcon(c.getString(c.getColumnIndexOrThrow("stream_icon")));
        String epgChannelId = c.getString(c.getColumnIndexOrThrow("epg_channel_id"));
        // Null guide ids become empty text, so readers of the model only need to test for an empty
        // string.
        m.setEpgChannelId(epgChannelId == null ? "" : epgChannelId);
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
        m.seriesIDValue(c.getString(c.getColumnIndexOrThrow("series_id")));
        // The model's stream id is set to its series id, so the two always match for series rows.
        m.setStreamID(m.getSeriesID());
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
        // Only movies are returned, ordered by the newest added value first and capped at
        // LAST_ADDED rows; the order depends on added being stored as numbers.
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
        // The series table has no added column, so last_modified decides which series are newest.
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
        // Null and empty guide ids both count as missing; the results are ordered by channel
        // number.
        try (Cursor c = getReadableDatabase().query("streams", new String[]{"stream_id"},
                "user_id=? AND kind='live' AND epg_channel_id IS NOT NULL AND epg_channel_id != ''",
                new String[]{userId()}, null, null, "num")) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    /** The current user's categories of a kind whose parent is 0, each with its number of streams. */
    private ArrayList<LiveStreamCategoryIdDBModel> categoriesWithCounts(String kind, String streamsTable) {
        ArrayList<LiveStreamCategoryIdDBModel> list = new ArrayList<>();
        // The series table has no kind column, so the kind match is added only for streams.
        // Without it, a live category would also count movies that share its category id.
        String streamKind = streamsTable.equals("streams") ? " AND s.kind=c.kind" : "";
        // Each category's count comes from a correlated subquery over the same user's rows with
        // that category_id, so categories with no entries stay in the list with count 0. rowid
        // order is insertion order, which is the order of the list given to addCategories.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT c.category_id, c.category_name,"
                + " (SELECT COUNT(*) FROM " + streamsTable + " s WHERE s.user_id=c.user_id AND s.category_id=c.category_id" + streamKind + ")"
                + " FROM categories c WHERE c.user_id=? AND c.kind=? AND (c.parent_id IS NULL OR c.parent_id='0' OR c.parent_id='')"
                + " ORDER BY c.rowid", new String[]{userId(), kind})) {
            while (c.moveToNext()) {
                LiveStreamCategoryIdDBModel m = new LiveStreamCategoryIdDBModel();
                m.setLiveStreamCategoryID(c.getString(0));
                m.setLiveStreamCategoryName(c.getString(1));
                m.setLiveStreamCounter(c.getInt(2));
                // The index is the list size before adding, so positions run 0, 1, 2 in row order;
                // e.g. categories A (3 streams) and B (none) give A at 0 with count 3 and B at 1
                // with count 0.
                m.setCurrentIndexPosition(list.size());
                list.add(m);
            }
        }
        return list;
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllMovieCategoriesHavingParentIdZero() {
        return categoriesWithCounts("movie", "streams");
    }

    /**
     * Rows of a category, as a where clause and its arguments: "-5" is every stream, "-3" (for
     * series also "-6") the streams of no known category. `kind` is the category kind; streams of
     * the streams table share it.
     */
    private String categoryWhere(String categoryId, boolean hasKind) {
        // The placeholders must line up with categoryArgs: first the user id, then the kind when
        // the table has one, then either the subquery's user and kind or the category id.
        String own = "user_id=?" + (hasKind ? " AND kind=?" : "");
        // "-5" adds no category filter, so every row of the user (and of the kind) matches.
        if ("-5".equals(categoryId)) {
            return own;
        }
        if (uncategorised(categoryId, hasKind)) {
            // A row counts as uncategorised when its category_id is null or names no category of
            // this kind for this user; e.g. a movie in category 99 when only movie categories 1
            // and 2 exist.
            return own + " AND (category_id IS NULL OR category_id NOT IN"
                    + " (SELECT category_id FROM categories c WHERE c.user_id=? AND c.kind=?))";
        }
        return own + " AND category_id=?";
    }

    private static boolean uncategorised(String categoryId, boolean hasKind) {
        // && binds tighter than ||, so "-3" means uncategorised for any table, while "-6" does so
        // only for the series table (hasKind false).
        return "-3".equals(categoryId) || !hasKind && "-6".equals(categoryId);
    }

    /**
     * Builds the arguments in the same order that categoryWhere writes its placeholders. For
     * example, ("12", true, "movie") gives [user, "movie", "12"], and ("-6", false, "series")
     * gives [user, user, "series"], where the last two fill the subquery.
     */
    private String[] categoryArgs(String categoryId, boolean hasKind, String kind) {
        ArrayList<String> args = new ArrayList<>();
        args.add(userId());
        if (hasKind) {
            args.add(kind);
        }
        if (uncategorised(categoryId, hasKind)) {
            args.add(userId());
            args.add(kind);
        } else if (!"-5".equals(categoryId)) {
            args.add(categoryId);
        }
        return args.toArray(new String[0]);
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllSeriesCategoriesMain() {
        return categoriesWithCounts("series", "series");
    }

    public int getUncatCountSeries(String categoryId, boolean limited, String appType) {
        // Passes kind "series", so the count is taken from the series table and checked against
        // series categories.
        return getUncatCount(categoryId, "series", appType, limited);
    }

    public SeriesDBModel getSeriesStreamsWithSeriesId(String seriesId) {
        // series_id is an INTEGER column and SQLite applies numeric affinity to the text argument,
        // so "42" matches a stored 42. Returns null when the current user has no such series.
        try (Cursor c = getReadableDatabase().query("series", null, "user_id=? AND series_id=?",
                new String[]{userId(), seriesId}, null, null, null, "1")) {
            return c.moveToFirst() ? series(c) : null;
        }
    }

    /** A category's movies or channels; `limited` gives only the first row's worth (Common.moviesLimit). */
    public ArrayList<LiveStreamsDBModel> getAllLiveStreasWithCategoryId(String categoryId, String kind, boolean limited) {
        ArrayList<LiveStreamsDBModel> list = new ArrayList<>();
        // "-5" lists everything newest first by added, and any other id lists by channel number.
        // With limited, the row count is capped by Common.getMoviesLimit; otherwise a null limit
        // returns all rows.
        try (Cursor c = getReadableDatabase().query("streams", null, categoryWhere(categoryId, true), categoryArgs(categoryId, true, kind),
                null, null, "-5".equals(categoryId) ? "added DESC" : "num", limited ? String.valueOf(Common.INSTANCE.getMoviesLimit()) : null)) {
            while (c.moveToNext()) {
                list.add(stream(c));
            }
        }
        return list;
    }

    public ArrayList<SeriesDBModel> getAllSeriesStreamsWithCategoryId(String categoryId, boolean limited) {
        ArrayList<SeriesDBModel> list = new ArrayList<>();
        // Follows the same rules as the stream version, but the series table has no kind, so
        // categoryWhere gets hasKind false and "series" is used only inside the uncategorised
        // subquery; "-5" sorts by last_modified.
        try (Cursor c = getReadableDatabase().query("series", null, categoryWhere(categoryId, false), categoryArgs(categoryId, false, "series"),
                null, null, "-5".equals(categoryId) ? "last_modified DESC" : "num", limited ? String.valueOf(Common.INSTANCE.getMoviesLimit()) : null)) {
            while (c.moveToNext()) {
                list.add(series(c));
            }
        }
        return list;
    }

    /** How many streams of a kind ("movie", "live", "series") have no known category. */
    public int getUncatCount(String categoryId, String kind, String appType, boolean limited) {
        boolean isSeries = "series".equals(kind);
        // Builds the "-3" clause: series are counted in the series table without a kind filter,
        // and movies and channels in streams filtered by kind, each checked against categories of
        // the same kind.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + (isSeries ? "series" : "streams")
                + " WHERE " + categoryWhere("-3", !isSeries), categoryArgs("-3", !isSeries, kind))) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public LiveStreamsDBModel getSingleLiveMovieInfoFromDB(String streamId, String kind) {
        // Returns null when the current user has no row of that kind with that id.
        try (Cursor c = getReadableDatabase().query("streams", null, "user_id=? AND kind=? AND stream_id=?",
                new String[]{userId(), kind, streamId}, null, null, null, "1")) {
            return c.moveToFirst() ? stream(c) : null;
        }
    }

    /** The stream row a favourite points at. */
    public LiveStreamsDBModel getLiveStreamFavouriteRow(String categoryId, String streamId) {
        // Matches on user and stream id alone. If the id exists as both a movie and a live
        // channel, kind='movie' evaluates to 1 for the movie row, so sorting it DESC with limit 1
        // returns the movie.
        try (Cursor c = getReadableDatabase().query("streams", null, "user_id=? AND stream_id=?",
                new String[]{userId(), streamId}, null, null, "kind='movie' DESC", "1")) {
            return c.moveToFirst() ? stream(c) : null;
        }
    }

    public void addToFavourite(FavouriteDBModel favourite, String type) {
        ContentValues v = new ContentValues();
        // The owner comes from the model, not from Common as it does for the rows written by
        // insertAll.
        v.put("user_id", favourite.getUserID());
        v.put("type", type);
        v.put("category_id", favourite.getCategoryID());
        v.put("stream_id", favourite.getStreamID());
        v.put("name", favourite.getName());
        v.put("num", favourite.getNum());
        getWritableDatabase().insert("favourites", null, v);
    }

    private ArrayList<FavouriteDBModel> favourites(String where, String[] args) {
        ArrayList<FavouriteDBModel> list = new ArrayList<>();
        // rowid order returns favourites in the order they were added.
        try (Cursor c = getReadableDatabase().query("favourites", null, where, args, null, null, "rowid")) {
            while (c.moveToNext()) {
                FavouriteDBModel f = new FavouriteDBModel();
                f.setUserID(c.getInt(c.getColumnIndexOrThrow("user_id")));
                f.setCategoryID(c.getString(c.getColumnIndexOrThrow("category_id")));
                f.setStreamID(c.getString(c.getColumnIndexOrThrow("stream_id")));
                f.setName(c.getString(c.getColumnIndexOrThrow("name")));
                f.setNum(c.getString(c.getColumnIndexOrThrow("num")));
                list.add(f);
            }
        }
        return list;
    }

    public ArrayList<FavouriteDBModel> getAllFavourites(String type, int userId) {
        return favourites("user_id=? AND type=?", new String[]{String.valueOf(userId), type});
    }

    /** The user's favourites of a type for this stream (empty when it is not a favourite). */
    public ArrayList<FavouriteDBModel> checkFavourite(Object streamId, String categoryId, String type, int userId) {
        // streamId is turned into text with String.valueOf, so an Integer 7 and the string "7"
        // find the same rows.
        return favourites("user_id=? AND type=? AND stream_id=?", new String[]{String.valueOf(userId), type, String.valueOf(streamId)});
    }

    public void deleteFavourite(Object streamId, int userId) {
        // Removes the stream from favourites of every type for that user, including any duplicate
        // rows.
        getWritableDatabase().delete("favourites", "user_id=? AND stream_id=?", new String[]{String.valueOf(userId), String.valueOf(streamId)});
    }

    /** The recently added movies and series with their details, as the import saved them. */
    public ArrayList<RecentMoviesInfoModel> getLastAddedMoviesSeriesFromDB() {
        ArrayList<RecentMoviesInfoModel> list = new ArrayList<>();
        // Rows come back in rowid order, so titles re-added by addToRecentMoviesSeriesInfoTable
        // appear last.
        try (Cursor c = getReadableDatabase().query("recent_info", new String[]{"json"}, "user_id=?", new String[]{userId()},
                null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(gson.fromJson(c.getString(0), RecentMoviesInfoModel.class));
            }
        }
        return list;
    }

    public ArrayList<RecentMoviesInfoModel> getLastAddedMoviesSeriesFromDBOneStream() {
        return getLastAddedMoviesSeriesFromDB();
    }

    /** The current user's movies, series and live channels whose name holds the text. */
    public ArrayList<RecentMoviesInfoModel> searchByName(String text) {
        ArrayList<RecentMoviesInfoModel> found = new ArrayList<>();
        // The text is placed between % wildcards, so "man" matches "Batman" and "Manhattan". Any %
        // or _ in the text also acts as a wildcard, and SQLite's LIKE ignores ASCII case by
        // default.
        String like = "%" + text + "%";
        try (Cursor c = getReadableDatabase().query("streams", null, "user_id=? AND name LIKE ?",
                new String[]{userId(), like}, null, null, "kind DESC, name")) {
            while (c.moveToNext()) {
                LiveStreamsDBModel stream = stream(c);
                RecentMoviesInfoModel m = new RecentMoviesInfoModel();
                // The type is the row's kind, so stream results read "movie" or "live", while the
                // series results below are labelled "series" and carry no guide id.
                m.setType(c.getString(c.getColumnIndexOrThrow("kind")));
                m.setStreamID(stream.getStreamId());
                m.setCategoryID(stream.getCategoryId());
                m.setName(stream.getName());
                m.setNum(Common.INSTANCE.parseIntZero(stream.getNum()));
                m.setCover(stream.getStreamIcon());
                m.setEpgChannelId(stream.getEpgChannelId());
                found.add(m);
            }
        }
        try (Cursor c = getReadableDatabase().query("series", null, "user_id=? AND name LIKE ?",
                new String[]{userId(), like}, null, null, "name")) {
            while (c.moveToNext()) {
                SeriesDBModel series = series(c);
                RecentMoviesInfoModel m = new RecentMoviesInfoModel();
                m.setType("series");
                m.setStreamID(series.getSeriesID());
                m.setCategoryID(series.getCategoryId());
                m.setName(series.getName());
                m.setNum(Common.INSTANCE.parseIntZero(series.getNum()));
                m.setCover(series.getCover());
                found.add(m);
            }
        }
        return found;
    }

    /** A channel's programmes, in time order. */
    public ArrayList<EpgProgrammeModel> getEPG(String channelId) {
        ArrayList<EpgProgrammeModel> programmes = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query("epg", null, "user_id=? AND channel_id=?",
                new String[]{userId(), channelId}, null, null, "start")) {
            while (c.moveToNext()) {
                programmes.add(new EpgProgrammeModel(c.getString(c.getColumnIndexOrThrow("channel_id")),
                        c.getLong(c.getColumnIndexOrThrow("start")), c.getLong(c.getColumnIndexOrThrow("stop")),
                        c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("description"))));
            }
        }
        return programmes;
    }

    public ArrayList<LiveStreamCategoryIdDBModel> getAllliveCategories() {
        return categoriesWithCounts("live", "streams");
    }

    public int getStreamsCount(String kind) {
        // Counts one kind of the current user's streams; COUNT(*) always yields a row, so none
        // gives 0.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM streams WHERE user_id=? AND kind=?",
                new String[]{userId(), kind})) {
            return c.moveToFirst() ? c.getInt(0) : 0;
        }
    }

    public int getFavouriteCount(String type, int userId) {
        // Counts by loading every matching favourite and taking the list size.
        return getAllFavourites(type, userId).size();
    }

    /** Nothing plays channels in this app, so none has been watched. */
    public int liveRecentlyWatchedCount() {
        return 0;
    }

    /**
     * Pattern for showing stored milliseconds as XMLTV-style times: the date and time digits, then
     * the zone offset.
     */
    private static final String XMLTV = "yyyyMMddHHmmss Z";

    private XMLTVProgrammePojo programme(Cursor c) {
        // A new formatter is made per call because SimpleDateFormat keeps mutable state. It
        // formats in the device's default time zone and writes the offset, such as +0100, after
        // the digits.
        SimpleDateFormat format = new SimpleDateFormat(XMLTV, Locale.US);
        XMLTVProgrammePojo p = new XMLTVProgrammePojo();
        p.setChannel(c.getString(c.getColumnIndexOrThrow("channel_id")));
        p.setStart(format.format(new Date(c.getLong(c.getColumnIndexOrThrow("start")))));
        p.setStop(format.format(new Date(c.getLong(c.getColumnIndexOrThrow("stop")))));
        p.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        p.setDesc(c.getString(c.getColumnIndexOrThrow("description")));
        return p;
    }

    /** The programmes on at a time ("yyyyMMddHHmmss" in the server's time zone), of one channel or (null) all. */
    public ArrayList<XMLTVProgrammePojo> getEPGTesting(String channelId, String time) {
        ArrayList<XMLTVProgrammePojo> programmes = new ArrayList<>();
        long at;
        try {
            // The requested time is read in the server's zone, named by Common, and then turned
            // into epoch milliseconds to match the stored start and stop values.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone(Common.INSTANCE.getTimeZoneName(context)));
            at = format.parse(time).getTime();
        } catch (ParseException e) {
            // Time text that cannot be parsed yields an empty list instead of an exception.
            return programmes;
        }
        // A programme counts as on when start <= time < stop, so one ending exactly at the time is
        // left out and the one starting then is included. A null channel id drops the channel
        // filter and returns every channel's programme at that time.
        String where = "user_id=? AND start<=? AND stop>?" + (channelId == null ? "" : " AND channel_id=?");
        // The argument order follows the placeholders: the user, the time twice, then the channel
        // when one is given.
        String[] args = channelId == null ? new String[]{userId(), String.valueOf(at), String.valueOf(at)}
                : new String[]{userId(), String.valueOf(at), String.valueOf(at), channelId};
        try (Cursor c = getReadableDatabase().query("epg", null, where, args, null, null, "channel_id")) {
            while (c.moveToNext()) {
                programmes.add(programme(c));
            }
        }
        return programmes;
    }

    /** The programme on now for each channel, by channel id. */
    public HashMap<String, XMLTVProgrammePojo> getEPGTestingForLiveFragmentOnly(String time) {
        HashMap<String, XMLTVProgrammePojo> now = new HashMap<>();
        // When one channel has more than one matching programme, the last one read replaces the
        // earlier ones in the map.
        for (XMLTVProgrammePojo p : getEPGTesting(null, time)) {
            now.put(p.getChannel(), p);
        }
        return now;
    }

    /** Records an import step's status for the current user, dated today. */
    public void updateImportStatus(String type, String status) {
        ContentValues values = new ContentValues();
        values.put("user_id", userId());
        values.put("type", type);
        values.put("status", status);
        // The date is written as dd/MM/yyyy in the device's time zone.
        values.put("date", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()));
        // The (user_id, type) primary key plus CONFLICT_REPLACE keeps one row per step, replacing
        // its status and date on each call.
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
