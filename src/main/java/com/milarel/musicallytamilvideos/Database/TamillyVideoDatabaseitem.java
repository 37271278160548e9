/*
 * Keeps the favourites in one SQLite table of title and link rows. addItem inserts a row, getAll
 * reads every row back in insertion order, and deleteitem removes rows by link. The helper opens
 * the database on the first call to any of them.
 */
package com.milarel.musicallytamilvideos.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.milarel.musicallytamilvideos.pojo.TamillyVideopojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites list: one row per video, found again by its link.
 */
public class TamillyVideoDatabaseitem extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "tamillyfavorites.db";
    private static final String TABLE_FAVORITES = "favorites";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LINK = "link";

    public TamillyVideoDatabaseitem(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id only orders rows for getAll; nothing looks a row up by it.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITES + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_LINK + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version bump drops every saved favourite, since the table is rebuilt empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORITES);
        onCreate(db);
    }

    public List<TamillyVideopojo> getAll() {
        List<TamillyVideopojo> videos = new ArrayList<>();
        // getString(0) and getString(1) below depend on this column order.
        try (Cursor cursor = getReadableDatabase().query(TABLE_FAVORITES, new String[]{KEY_TITLE, KEY_LINK},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                videos.add(new TamillyVideopojo(cursor.getString(0), cursor.getString(1)));
            }
        }
        return videos;
    }

    public void addItem(TamillyVideopojo video) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, video.getTitle());
        values.put(KEY_LINK, video.getLink());
        // Nothing checks for an existing link, so adding the same video twice stores two rows.
        getWritableDatabase().insert(TABLE_FAVORITES, null, values);
    }

    public void deleteitem(TamillyVideopojo video) {
        // Matches on the link only, so every row with that link goes, duplicates included.
        getWritableDatabase().delete(TABLE_FAVORITES, KEY_LINK + " = ?", new String[]{video.getLink()});
    }
}
