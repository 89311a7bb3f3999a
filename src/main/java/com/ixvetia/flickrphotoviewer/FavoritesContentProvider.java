/*
 * Exposes the favorites SQLite table through content URIs. The collection URI supports reads,
 * inserts, updates and deletes. The collection URI plus a numeric segment addresses rows whose
 * photo id column matches that segment. The static UriMatcher routes each request, which then runs
 * against the DatabaseHelper created in onCreate; that helper must exist before any other call.
 * Writes notify the content resolver, and query cursors register for notification on the requested
 * URI, so loaders built by createLoader reload after a change.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;

public class FavoritesContentProvider extends ContentProvider
{
	private static final String AUTHORITY = "com.ixvetia.flickrphotoviewer.favoritescontentprovider";
	private static final String BASE_PATH = "favorites";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH);
	public static final Uri CONTENT_ITEM_URI = Uri.parse("content://" + AUTHORITY + "/" + BASE_PATH + "/");
	
	/**
	 * Match codes returned by m_uriMatcher; they only need to differ from each other and from
	 * UriMatcher.NO_MATCH.
	 */
	private static final int ALL_ITEMS = 10;
	private static final int ONE_ITEM = 20;

	private static final UriMatcher m_uriMatcher;

	static
	{
		m_uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		m_uriMatcher.addURI(AUTHORITY, BASE_PATH, ALL_ITEMS);
		// '#' matches only numeric segments, so favorites/123 yields ONE_ITEM while favorites/abc
		// matches nothing and every operation throws IllegalArgumentException.
		m_uriMatcher.addURI(AUTHORITY, BASE_PATH + "/#", ONE_ITEM);
	}
	
	private DatabaseHelper m_db;

	/**
	 * Builds a loader over all favorites, ordered by _ID descending; all three requested columns
	 * pass checkColumns.
	 */
	public static Loader<Cursor> createLoader(Context context)
	{
		String[] columns = { Favorites._ID, Favorites.COLUMN_NAME_ENTRY_ID, Favorites.COLUMN_NAME_PHOTO };
		String order = Favorites._ID + " DESC";
		return new CursorLoader(context, CONTENT_URI, columns, null, null, order);
	}

	@Override
	public boolean onCreate()
	{
		m_db = new DatabaseHelper(getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		// Using SQLiteQueryBuilder instead of query() method.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		// The projection is checked before the URI is matched, so an unknown column throws even
		// when the URI is also unknown.
		checkColumns(projection);

		// Set the table
		queryBuilder.setTables(Favorites.TABLE_NAME);

		int uriType = m_uriMatcher.match(uri);
		switch (uriType)
		{
		case ALL_ITEMS:
			break;
		// The last path segment is the numeric id; SQLiteQueryBuilder joins this clause with the
		// caller's selection using AND.
		case ONE_ITEM:
			// adding the ID to the original query
			queryBuilder.appendWhere(String.format("%s LIKE '%s'", Favorites.COLUMN_NAME_ENTRY_ID, uri.getLastPathSegment()));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		SQLiteDatabase db = m_db.getWritableDatabase();
		// The caller's selection, arguments and sort order are applied on top of the table and
		// where clause set above.
		Cursor cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// make sure that potential listeners are getting notified
		cursor.setNotificationUri(getContext().getContentResolver(), uri);

		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri _uri = null;
		int uriType = m_uriMatcher.match(uri);
		SQLiteDatabase sqlDB = m_db.getWritableDatabase();
		long id = 0;

		switch (uriType)
		{
		// Only the collection URI accepts inserts. On success, the returned URI carries the photo
		// id from the values rather than the row id, so it has the ONE_ITEM form; when insert
		// returns -1, null is returned.
		case ALL_ITEMS:
			id = sqlDB.insert(Favorites.TABLE_NAME, null, values);
			// Observers of the given URI are notified before the result id is checked.
			getContext().getContentResolver().notifyChange(uri, null);
			if (id != -1)
			{
				String resultID = values.getAsString(Favorites.COLUMN_NAME_ENTRY_ID);
				_uri = Uri.parse(CONTENT_ITEM_URI.toString() + resultID);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		return _uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		int uriType = m_uriMatcher.match(uri);
		SQLiteDatabase sqlDB = m_db.getWritableDatabase();
		int rowsDeleted = 0;
		String id;
		switch (uriType)
		{
		case ALL_ITEMS:
			rowsDeleted = sqlDB.delete(Favorites.TABLE_NAME, selection, selectionArgs);
			break;
		// With no extra selection, only the photo id match is used; otherwise the caller's
		// selection is ANDed on and its arguments passed through.
		case ONE_ITEM:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection))
			{
				String where = Favorites.COLUMN_NAME_ENTRY_ID + " LIKE " + "\"" + id + "\"";
				rowsDeleted = sqlDB.delete(Favorites.TABLE_NAME, where, null);
			}
			else
			{
				String where = Favorites.COLUMN_NAME_ENTRY_ID + " LIKE " + "\"" + id + "\"" + " AND " + selection;
				rowsDeleted = sqlDB.delete(Favorites.TABLE_NAME, where, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		// Observers of the given URI are notified whether or not any row was removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsDeleted;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		int uriType = m_uriMatcher.match(uri);
		SQLiteDatabase sqlDB = m_db.getWritableDatabase();
		int rowsUpdated = 0;
		String id;
		switch (uriType)
		{
		case ALL_ITEMS:
			rowsUpdated = sqlDB.update(Favorites.TABLE_NAME, values, selection, selectionArgs);
			break;
		// Builds the where clause the same way as delete: the photo id match alone, or that match
		// ANDed with the caller's selection.
		case ONE_ITEM:
			id = uri.getLastPathSegment();
			if (TextUtils.isEmpty(selection))
			{
				String where = Favorites.COLUMN_NAME_ENTRY_ID + " LIKE " + "\"" + id + "\"";
				rowsUpdated = sqlDB.update(Favorites.TABLE_NAME, values, where, null);
			}
			else
			{
				String where = Favorites.COLUMN_NAME_ENTRY_ID + " LIKE " + "\"" + id + "\"" + " AND " + selection;
				rowsUpdated = sqlDB.update(Favorites.TABLE_NAME, values, where, selectionArgs);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return rowsUpdated;
	}

	/**
	 * A null projection means all columns and passes. Otherwise every requested name must be one
	 * of the four listed; for example, {photo, title} throws because title is not among them.
	 */
	private void checkColumns(String[] projection)
	{
		if (projection != null)
		{
			String[] available = { Favorites._ID, Favorites._COUNT, Favorites.COLUMN_NAME_ENTRY_ID, Favorites.COLUMN_NAME_PHOTO };
			// Check if the caller has requested a column which does not exists
			HashSet<String> requestedColumns = new HashSet<String>(Arrays.asList(projection));
			HashSet<String> availableColumns = new HashSet<String>(Arrays.asList(available));
			// Check if all columns which are requested are available
			if (!availableColumns.containsAll(requestedColumns))
			{
				throw new IllegalArgumentException("Unknown columns in projection");
			}
		}
	}
}
