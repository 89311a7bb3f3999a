/*
 * Opens favorites.db through SQLiteOpenHelper. On the first open, onCreate builds the favorites
 * table: an autoincrementing _ID key, plus text columns for the entry id and the photo. Because
 * the version is 1, onUpgrade has nothing to migrate.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the database behind FavoritesContentProvider and creates its favorites table.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "favorites.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade leaves
     * the table as it is.
     */
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context)
    {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("CREATE TABLE " + Favorites.TABLE_NAME + " ("
                + Favorites._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Favorites.COLUMN_NAME_ENTRY_ID + " TEXT, "
                + Favorites.COLUMN_NAME_PHOTO + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Only version 1 exists.
    }
}
