/*
 * Shows where a single photo was taken. The activity reads the serialized Photo from the "Photo"
 * extra, places a marker at its latitude and longitude, moves the camera there and titles the
 * action bar with the photo's title. The home button finishes the activity.
 */
package com.ixvetia.flickrphotoviewer;

import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.googlecode.flickrjandroid.photos.GeoData;
import com.googlecode.flickrjandroid.photos.Photo;

public class PhotoMapActivity extends SherlockFragmentActivity 
{
	//#region Constants.
	
	public static final String PhotoKey = "Photo";
	
	private static final String LOG_KEY = PhotoMapActivity.class.getSimpleName();
	
	//#endregion
	
	//#region Overrides.
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_map);
		
		Bundle extras = this.getIntent().getExtras();
		// The intent must carry this extra, and the photo must have geo data, because both are
		// used without checks.
		Photo photo = (Photo)extras.getSerializable(PhotoKey);
		
		GeoData gd = photo.getGeoData();
		float latitude = gd.getLatitude();
		float longitude = gd.getLongitude();
		
		SupportMapFragment fragment = (SupportMapFragment)this.getSupportFragmentManager().findFragmentById(R.id.map);
		// The map comes from the fragment with id map declared in activity_map.
		GoogleMap map = fragment.getMap();

		MarkerOptions options = new MarkerOptions();
		LatLng position = new LatLng(latitude, longitude);
		options.position(position);
		map.addMarker(options);
		
		// newLatLng moves the camera to the marker and leaves the zoom level as it is.
		CameraUpdate update = CameraUpdateFactory.newLatLng(position);
		map.animateCamera(update);
		
		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(photo.getTitle());
	}
	@Override
	protected void onResume() {
		
		super.onResume();
		
		Utils.trackEvent(this, LOG_KEY);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	
	    switch (item.getItemId()) {
	    
	    case android.R.id.home:
	    	// finish returns to whichever screen started this activity.
	    	this.finish();
		    return true;
	
	    default:
			return super.onOptionsItemSelected(item);
		}
	}

	//#endregion
}
