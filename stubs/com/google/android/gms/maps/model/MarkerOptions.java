/*
 * Stand-in for the maps SDK's marker description (a renderer, not rebuilt).
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    private LatLng m_position;

    public MarkerOptions position(LatLng position)
    {
        m_position = position;
        return this;
    }

    public LatLng getPosition()
    {
        return m_position;
    }
}
