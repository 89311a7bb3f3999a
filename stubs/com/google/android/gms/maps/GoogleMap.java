/*
 * Stand-in for the maps SDK's map (a renderer, not rebuilt): it keeps the markers and the camera
 * target it is given and writes them as text into the fragment's view.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap
{
    private final StringBuilder m_markers = new StringBuilder();
    private LatLng m_camera;
    private TextView m_view;

    public void addMarker(MarkerOptions options)
    {
        m_markers.append("Marker at ").append(options.getPosition()).append('\n');
        show();
    }

    public void animateCamera(CameraUpdate update)
    {
        m_camera = update.getTarget();
        show();
    }

    void setView(TextView view)
    {
        m_view = view;
        show();
    }

    private void show()
    {
        if (m_view != null)
            m_view.setText(m_markers + (m_camera == null ? "" : "Camera at " + m_camera));
    }
}
