/*
 * Exercises FavoritesContentProvider through the application's ContentResolver. setUp inserts
 * three rows with entry ids 11, 22 and 33. photos() reads back the photo column, ordered by _ID
 * and joined with ';'. The tests check three things: item URIs select rows by entry id, delete and
 * update need both the item id and the selection to match, and bad URIs and columns throw
 * IllegalArgumentException.
 */
package com.ixvetia.flickrphotoviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoritesProviderTest
{
    private ContentResolver m_resolver;

    @Before
    public void setUp()
    {
        m_resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (String id : new String[] { "11", "22", "33" })
        {
            ContentValues values = new ContentValues();
            values.put(Favorites.COLUMN_NAME_ENTRY_ID, id);
            values.put(Favorites.COLUMN_NAME_PHOTO, "photo " + id);
            // The returned URI ends in the entry id, not the row's _ID. The rows get _ID 1, 2 and
            // 3, yet inserting "22" returns CONTENT_ITEM_URI + "22".
            assertEquals(item(id), m_resolver.insert(FavoritesContentProvider.CONTENT_URI, values));
        }
    }

    private static Uri item(String id)
    {
        return Uri.parse(FavoritesContentProvider.CONTENT_ITEM_URI + id);
    }

    private String photos(Uri uri)
    {
        // Because _ID autoincrements, ordering by it gives insertion order, so the whole table
        // reads "photo 11;photo 22;photo 33;".
        Cursor cursor = m_resolver.query(uri, new String[] { Favorites.COLUMN_NAME_PHOTO }, null, null, Favorites._ID);
        StringBuilder result = new StringBuilder();
        while (cursor.moveToNext())
            result.append(cursor.getString(0)).append(';');
        cursor.close();
        return result.toString();
    }

    @Test
    public void itemUriPicksByPhotoId()
    {
        assertEquals("photo 22;", photos(item("22")));
        assertEquals("photo 11;photo 22;photo 33;", photos(FavoritesContentProvider.CONTENT_URI));
        // An item URI with no matching row yields an empty cursor, not an error.
        assertEquals("", photos(item("44")));
    }

    @Test
    public void deleteAndUpdateHonourTheSelection()
    {
        String selection = Favorites.COLUMN_NAME_PHOTO + " = ?";
        // Row 11 exists, but its photo is "photo 11", so this selection excludes it and 0 rows go.
        // The item id and the selection must both match.
        assertEquals(0, m_resolver.delete(item("11"), selection, new String[] { "photo 22" }));
        assertEquals(1, m_resolver.delete(item("11"), selection, new String[] { "photo 11" }));
        // With a null selection, the item URI alone picks the one row to delete.
        assertEquals(1, m_resolver.delete(item("22"), null, null));

        ContentValues values = new ContentValues();
        values.put(Favorites.COLUMN_NAME_PHOTO, "changed");
        assertEquals(0, m_resolver.update(item("33"), values, selection, new String[] { "photo 11" }));
        assertEquals(1, m_resolver.update(item("33"), values, selection, new String[] { "photo 33" }));
        // The photo is already "changed" here, yet a null selection still updates row 33, because
        // the item id alone selects it.
        assertEquals(1, m_resolver.update(item("33"), values, null, null));
        assertEquals("changed;", photos(FavoritesContentProvider.CONTENT_URI));

        // Only row 33 is left, so an update of the whole table reports 1 row.
        assertEquals(1, m_resolver.update(FavoritesContentProvider.CONTENT_URI, values, null, null));
        assertEquals(1, m_resolver.delete(FavoritesContentProvider.CONTENT_URI, selection, new String[] { "changed" }));
        assertEquals("", photos(FavoritesContentProvider.CONTENT_URI));
    }

    @Test
    public void unknownUrisAndColumnsAreRefused()
    {
        // A path the provider's URI matching does not accept, so the query must throw rather than
        // return a cursor.
        Uri unknown = Uri.parse("content://com.ixvetia.flickrphotoviewer.favoritescontentprovider/other");
        try
        {
            m_resolver.query(unknown, null, null, null, null);
            fail("unknown URI");
        }
        catch (IllegalArgumentException expected) {}
        try
        {
            // Inserts are accepted only on the collection URI, never on an item URI.
            m_resolver.insert(item("55"), new ContentValues());
            fail("insert into an item URI");
        }
        catch (IllegalArgumentException expected) {}
        try
        {
            // A projection that names a column the table lacks is refused, not passed through to
            // SQLite.
            m_resolver.query(FavoritesContentProvider.CONTENT_URI, new String[] { "title" }, null, null, null);
            fail("unknown column");
        }
        catch (IllegalArgumentException expected) {}
    }
}
