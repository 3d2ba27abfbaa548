/*
 * Stores recent search keywords in a local SQLite table and returns them newest first. Each public
 * method opens a new helper and database on the "search_db" file, does one operation and closes
 * both, so no connection is kept between calls. The helper creates the search_record table on
 * first open. saveSearch keeps one row per key by inserting new keys and only refreshing the time
 * of known keys, which moves them to the top of loadHistory.
 */
package com.lanrero.sdk.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanrero.framework.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory
{

    /**
     * Created lazily under a class lock in getInstance, with a second null check inside the lock
     * to avoid building twice.
     */
    private static SearchHistory instance = null;

    private SearchHistory()
    {
    }

    public static SearchHistory getInstance()
    {
        if (instance == null) {
            synchronized (SearchHistory.class) {
                if (instance == null) {
                    instance = new SearchHistory();
                }
            }
        }
        return instance;
    }

    public List<String> loadHistory()
    {
        List<String> list = new ArrayList<>();
        SQLiteOpenHelper helper = new SearchDbHelper(AppContext.getContext(), "search_db", 1);
        SQLiteDatabase db = helper.getReadableDatabase();
        // Sorting by search_time descending puts the most recently saved or refreshed key first.
        final Cursor cursor = db.query("search_record", new String[] {"search_key"}, null, null, null, null, "search_time desc");
        int index = cursor.getColumnIndex("search_key");
        while (cursor.moveToNext()) {
            String value = cursor.getString(index);
            list.add(value);
        }
        cursor.close();
        helper.close();
        db.close();
        return list;
    }

    public void saveSearch(String key)
    {
        SQLiteOpenHelper helper = new SearchDbHelper(AppContext.getContext(), "search_db", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        // This lookup decides between inserting and updating. Without it, repeated searches would
        // add duplicate rows.
        final Cursor cursor = db.query("search_record", new String[] {"search_key"}, "search_key=?", new String[] {key}, null, null, null);
        if (cursor.getCount() == 0) { //不存在则插入记录
            ContentValues cv = new ContentValues();
            cv.put("search_key", key);
            // Milliseconds since the epoch; only its order matters, for sorting.
            cv.put("search_time", System.currentTimeMillis());
            db.insert("search_record", null, cv);
            cursor.close();
        } else { //存在则更新时间，改变排序
            ContentValues cv = new ContentValues();
            cv.put("search_key", key);
            cv.put("search_time", System.currentTimeMillis());
            // Rewrites the time on every row with this key, which moves it to the front of the
            // history.
            db.update("search_record", cv, "search_key=?", new String[] {key});
            cursor.close();
        }
        helper.close();
        db.close();
    }

    public void deleteSearch(String key)
    {
        SQLiteOpenHelper helper = new SearchDbHelper(AppContext.getContext(), "search_db", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes every row whose key matches exactly; an unknown key changes nothing.
        db.delete("search_record", "search_key=?", new String[] {key});
        helper.close();
        db.close();
    }

    public void clearHistory()
    {
        SQLiteOpenHelper helper = new SearchDbHelper(AppContext.getContext(), "search_db", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause deletes all rows but keeps the table.
        db.delete("search_record", null, null);
        helper.close();
        db.close();
    }

    private static class SearchDbHelper extends SQLiteOpenHelper
    {
        SearchDbHelper(Context context, String name, int version)
        {
            this(context, name, null, version);
        }

        SearchDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Runs only when the database file is first created. The id column is not read by the
            // queries here.
            String CREATE_TABLE = "create table search_record (" +
                    "id integer primary key autoincrement," +
                    "search_key text, " +
                    "search_time integer)";
            db.execSQL(CREATE_TABLE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {

        }
    }
}
