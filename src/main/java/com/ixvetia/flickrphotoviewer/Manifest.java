/*
 * Declares one permission-name constant, MAPS_RECEIVE, inside a nested permission class.
 */
package com.ixvetia.flickrphotoviewer;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.ixvetia.flickrphotoviewer.permission.MAPS_RECEIVE";
    }
}
