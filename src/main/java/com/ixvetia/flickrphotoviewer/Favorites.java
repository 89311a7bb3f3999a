/*
 * Names the favorites table and its columns, reusing Android's standard BaseColumns names for the
 * id and count columns; the class is never instantiated.
 */
package com.ixvetia.flickrphotoviewer;

import android.provider.BaseColumns;

public final class Favorites
{
	public final static String _ID = BaseColumns._ID;
	public final static String _COUNT = BaseColumns._COUNT;
    public final static String TABLE_NAME = "favorites";
    public final static String COLUMN_NAME_ENTRY_ID = "photoid";
    public final static String COLUMN_NAME_PHOTO = "photo";

    private Favorites() {}
}
