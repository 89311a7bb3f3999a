/*
 * Stand-in for the maps SDK's camera move (a renderer, not rebuilt): the point to move to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    private final LatLng m_target;

    CameraUpdate(LatLng target)
    {
        m_target = target;
    }

    LatLng getTarget()
    {
        return m_target;
    }
}
