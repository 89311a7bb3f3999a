/*
 * Holds one shared string constant, a folder name.
 */
package com.ixvetia.flickrphotoviewer;

public final class Constants
{
    public static final String SD_CARD_FOLDER_NAME = "FlickrPhotoViewer";
}
