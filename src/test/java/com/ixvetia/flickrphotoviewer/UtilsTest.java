/*
 * Checks that Utils.encodeFilename turns a title into a .jpg name: URL-encoded, with dots and
 * asterisks as underscores, and share for an empty title.
 */
package com.ixvetia.flickrphotoviewer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest
{
    @Test
    public void fileNamesAreMadeFromTitles()
    {
        assertEquals("Sea+view.jpg", Utils.encodeFilename("Sea view"));
        assertEquals("share.jpg", Utils.encodeFilename(""));
        assertEquals("a_b_c.jpg", Utils.encodeFilename("a.b*c"));
        assertEquals("_.jpg", Utils.encodeFilename("."));
        assertEquals("%C3%A9t%C3%A9%2F2.jpg", Utils.encodeFilename("été/2"));
    }
}
