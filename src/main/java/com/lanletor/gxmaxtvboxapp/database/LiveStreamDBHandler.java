package com.lanletor.gxmaxtvboxapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanletor.gxmaxtvboxapp.model.ImportStatusModel;
import com.lanletor.gxmaxtvboxapp.utils.Common;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's catalogue database: every row belongs to a user (the current one, Common.getUserID).
 */
public class LiveStreamDBHandler extends SQLiteOpenHelper {
    private final Context context;

    public LiveStreamDBHandler(Context context) {
        super(context, "live_stream_db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE import_status (user_id INTEGER, type TEXT, status TEXT, date TEXT,"
                + " PRIMARY KEY (user_id, type))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private String userId() {
        return String.valueOf(Common.INSTANCE.getUserID(context));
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
