package com.norradex.business.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norradex.base.AppUtils;
import com.norradex.business.core.model.page.PageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's store: favourites and play history (each video once, as its JSON, newest first)
 * and each category's page record.
 */
public class LocalDataStore extends SQLiteOpenHelper {

    private static final String FAVORITE = "favorite";
    private static final String HISTORY = "history";
    private static final String PAGE = "page_record";

    private static LocalDataStore instance;
    private final Context context;

    private LocalDataStore(Context context) {
        super(context, "video.db", null, 1);
        this.context = context;
    }

    /**
     * One store for the running application.
     */
    public static synchronized LocalDataStore getInstance() {
        Context context = AppUtils.getAppContext();
        if (instance == null || instance.context != context) {
            instance = new LocalDataStore(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{FAVORITE, HISTORY}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "video_id INTEGER NOT NULL UNIQUE, data TEXT NOT NULL)");
        }
        db.execSQL("CREATE TABLE " + PAGE + " (category_id INTEGER PRIMARY KEY, page INTEGER, "
                + "read_page INTEGER, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isFavorite(int videoId) {
        try (Cursor c = getReadableDatabase().query(FAVORITE, new String[]{"_id"}, "video_id = ?",
                new String[]{String.valueOf(videoId)}, null, null, null)) {
            return c.moveToFirst();
        }
    }

    /**
     * Stores the video as the newest favourite; returns its row id, -1 on failure.
     */
    public long addFavorite(int videoId, String json) {
        return put(FAVORITE, videoId, json);
    }

    /**
     * Returns the number of favourites removed.
     */
    public long removeFavorite(int videoId) {
        return getWritableDatabase().delete(FAVORITE, "video_id = ?", new String[]{String.valueOf(videoId)});
    }

    public List<String> getAllFavorites() {
        return all(FAVORITE);
    }

    /**
     * Stores the video as the newest played one.
     */
    public long saveHistory(int videoId, String json) {
        return put(HISTORY, videoId, json);
    }

    public List<String> getHistoryVideos() {
        return all(HISTORY);
    }

    /**
     * The category's record; a record of page 1 without a date when none is saved.
     */
    public PageRecord getPageRecord(int categoryId) {
        try (Cursor c = getReadableDatabase().query(PAGE, new String[]{"page", "read_page", "date"},
                "category_id = ?", new String[]{String.valueOf(categoryId)}, null, null, null)) {
            if (!c.moveToFirst()) {
                return new PageRecord(categoryId, 1, 1);
            }
            PageRecord record = new PageRecord(categoryId, c.getInt(0), c.getInt(1));
            record.setDate(c.getString(2));
            return record;
        }
    }

    /**
     * Saves the record, stamped with the current time.
     */
    public void savePageRecord(PageRecord record) {
        record.setDate(String.valueOf(System.currentTimeMillis()));
        ContentValues values = new ContentValues();
        values.put("category_id", record.getCategoryId());
        values.put("page", record.getPage());
        values.put("read_page", record.getReadPage());
        values.put("date", record.getDate());
        getWritableDatabase().insertWithOnConflict(PAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private long put(String table, int videoId, String json) {
        ContentValues values = new ContentValues();
        values.put("video_id", videoId);
        values.put("data", json);
        // A video stored again is replaced by a new row, so it becomes the newest.
        return getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<String> all(String table) {
        List<String> list = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(table, new String[]{"data"}, null, null, null, null, "_id DESC")) {
            while (c.moveToNext()) {
                list.add(c.getString(0));
            }
        }
        return list;
    }
}
