/*
 * Stores saved logins in one SQLite table and finds them again by exact match on six text columns.
 * Every write and every lookup first passes its values through args, which turns nulls into empty
 * strings, so a value saved as null can later be found by passing null again. The shared MATCH
 * clause fixes the order in which lookups bind their six values, and addmultiusers maps its own
 * parameters onto the same columns, so both orders must stay in step.
 */
package com.lanletor.gxmaxtvboxapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanletor.gxmaxtvboxapp.model.MultiUserDBModel;

import java.util.ArrayList;

/**
 * The saved playlists: one row per successful login, with the server it used.
 */
public class MultiUserDBHandler extends SQLiteOpenHelper {
    /**
     * Table name shared by the create statement, the insert and every query.
     */
    private static final String TABLE = "multi_users";
    /**
     * Binds six values in this order: name, username, password, magportal, logged_in_using,
     * magportal2. checkregistration and getAutoIdLoggedInUser pass their arguments in exactly this
     * order, so reordering either side quietly compares values against the wrong columns.
     */
    private static final String MATCH = "name=? AND username=? AND password=? AND magportal=? AND logged_in_using=? AND magportal2=?";

    public MultiUserDBHandler(Context context) {
        // Sets the database file name and schema version 1. SQLiteOpenHelper opens or creates the
        // file lazily, on the first getReadableDatabase or getWritableDatabase call.
        super(context, "multi_user_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created. auto_id grows with each insert and no
        // other column is unique, so the same playlist can be stored more than once.
        db.execSQL("CREATE TABLE " + TABLE + " (auto_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, username TEXT,"
                + " password TEXT, magportal TEXT, magportal2 TEXT, logged_in_using TEXT, icon TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces each null in place with an empty string and returns the same array, so args("a",
     * null) yields {"a", ""}. An SQL comparison such as name=? never matches a NULL column, so
     * storing and querying empty strings keeps exact-match lookups working.
     */
    private static String[] args(String... values) {
        for (int i = 0; i < values.length; i++) {
            values[i] = values[i] == null ? "" : values[i];
        }
        return values;
    }

    public ArrayList<MultiUserDBModel> getAllUsers() {
        ArrayList<MultiUserDBModel> users = new ArrayList<>();
        // Reads all rows with every column, sorted by name. try-with-resources closes the cursor
        // even if a column read throws, and an empty table gives an empty list.
        try (Cursor c = getReadableDatabase().query(TABLE, null, null, null, null, null, "name")) {
            while (c.moveToNext()) {
                MultiUserDBModel user = new MultiUserDBModel();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // so these names must match the create statement.
                user.setAutoId(c.getInt(c.getColumnIndexOrThrow("auto_id")));
                user.setName(c.getString(c.getColumnIndexOrThrow("name")));
                user.setUsername(c.getString(c.getColumnIndexOrThrow("username")));
                user.setPassword(c.getString(c.getColumnIndexOrThrow("password")));
                user.setMagportal(c.getString(c.getColumnIndexOrThrow("magportal")));
                user.setMagportal2(c.getString(c.getColumnIndexOrThrow("magportal2")));
                user.setLoggedInUsing(c.getString(c.getColumnIndexOrThrow("logged_in_using")));
                user.setIcon(c.getString(c.getColumnIndexOrThrow("icon")));
                users.add(user);
            }
        }
        return users;
    }

    /** Whether this playlist (name, credentials, server, login type and URL) is saved already. */
    public boolean checkregistration(String name, String username, String password, String server, String type, String url) {
        // Fetches only auto_id because only the presence of a row matters here. The arguments bind
        // to MATCH by position, so type goes to logged_in_using and url to magportal2.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"auto_id"}, MATCH,
                args(name, username, password, server, type, url), null, null, null)) {
            // moveToFirst is true when at least one row matches, so duplicate rows still give
            // true.
            return c.moveToFirst();
        }
    }

    public void addmultiusers(String name, String username, String password, String server, String url, String loggedInUsing, String icon) {
        // Nulls become empty strings here too, so the lookups can match them later. The indexes
        // follow the parameter order, so server goes to magportal and url to magportal2.
        String[] v = args(name, username, password, server, url, loggedInUsing, icon);
        ContentValues values = new ContentValues();
        values.put("name", v[0]);
        values.put("username", v[1]);
        values.put("password", v[2]);
        values.put("magportal", v[3]);
        values.put("magportal2", v[4]);
        values.put("logged_in_using", v[5]);
        values.put("icon", v[6]);
        // Inserts unconditionally, even when an identical row already exists. The row id that
        // insert returns is not used.
        getWritableDatabase().insert(TABLE, null, values);
    }

    /** The row id of a saved playlist, or null when no row matches. */
    public Integer getAutoIdLoggedInUser(String name, String username, String password, String server, String loggedInUsing, String url) {
        // Uses the same match as checkregistration, with loggedInUsing bound to logged_in_using
        // and url to magportal2.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"auto_id"}, MATCH,
                args(name, username, password, server, loggedInUsing, url), null, null, null)) {
            // The query has no ordering, so with duplicate rows the id comes from whichever row
            // SQLite returns first.
            return c.moveToFirst() ? c.getInt(0) : null;
        }
    }
}
