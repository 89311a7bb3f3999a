/*
 * Stand-in for the map fragment of the maps SDK, a map renderer that is not rebuilt (no served
 * version has getMap()). Its view draws no map: it shows as text each marker's position and where
 * the camera points, so the screen tells what the code asked for.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment
{
    private final GoogleMap m_map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView view = new TextView(getActivity());
        m_map.setView(view);
        return view;
    }

    public GoogleMap getMap()
    {
        return m_map;
    }
}
