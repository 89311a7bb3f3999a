/*
 * Shows favorite photos in a grid of square cells fed by a cursor loader over the favorites
 * provider, and swaps the grid for a warning text when there are none. Tapping a cell opens
 * FavoritesPagerActivity at the tapped position. The pager builds its loader with the same
 * createLoader query and ordering, so grid and pager positions refer to the same rows.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * Fragment used for displaying grid of favorite photos.
 */
public class FavoritesFragment extends SherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>
{
    private static final String LOG_KEY = FavoritesFragment.class.getSimpleName();

    private FavoritesGridAdapter m_adapter;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        LinearLayout view = (LinearLayout)inflater.inflate(R.layout.photo_grid, container, false);
        
        GridView gridView = (GridView)view.findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                Intent intent = new Intent(getActivity(), FavoritesPagerActivity.class);
                intent.putExtra(PhotoPagerActivity.PhotoPositionKey, position);
                getActivity().startActivity(intent);
            }
        });
        m_adapter = new FavoritesGridAdapter(getActivity());
        gridView.setAdapter(m_adapter);
        // Column width uses the same Utils.calculateGridSide value that FavoritesGridAdapter uses
        // for each cell's width and height, keeping the cells square.
        float columnWidth = Utils.calculateGridSide(getActivity());
        gridView.setColumnWidth((int)columnWidth);

        // The adapter is created above before the loader starts, because onLoadFinished calls
        // m_adapter; 0 is this fragment's only loader id.
        getLoaderManager().initLoader(0, null, this);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Utils.trackEvent(getActivity(), LOG_KEY);
    }

    // Implementation of LoaderCallbacks interface
    
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        return FavoritesContentProvider.createLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor)
    {
        // swapCursor leaves the old cursor open; the loader owns and closes the cursors it
        // delivers.
        m_adapter.swapCursor(cursor);
        updateText();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader)
    {
        // After a reset the adapter holds no cursor, so its count is zero and updateText shows the
        // warning.
        m_adapter.swapCursor(null);
        updateText();
    }

    /**
     * getView returns null when the fragment has no layout, so visibility changes only when a view
     * exists. Exactly one of the warning and the grid ends up visible.
     */
    private void updateText()
    {
        boolean hasFavorites = m_adapter.getCount() > 0;

        View view = getView();
        if (view != null)
        {
            TextView text = (TextView)view.findViewById(R.id.grid_warning_view);
            text.setVisibility(hasFavorites ? View.GONE : View.VISIBLE);
            GridView gridView = (GridView)view.findViewById(R.id.gridview);
            gridView.setVisibility(hasFavorites ? View.VISIBLE : View.GONE);
        }
    }
}
