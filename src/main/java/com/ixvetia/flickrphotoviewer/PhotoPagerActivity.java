/*
 * Base screen for paging through photos: a subclass supplies the ViewPager and the current Photo,
 * and this class builds the action bar menu and runs its actions on that photo. After a page
 * change, updateMenuForCurrentPage sets the title and a tag subtitle, then invalidates the menu so
 * onPrepareOptionsMenu rebuilds it, reading the star state from the favorites content provider.
 * Share, save and set-as-wallpaper use the bitmap the pager already shows, found by its URL tag,
 * and show a wait toast when it is not there yet. Favorites are added and removed through the
 * content provider, keyed by photo id.
 */
package com.ixvetia.flickrphotoviewer;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.flickrjandroid.photos.Photo;
import com.googlecode.flickrjandroid.tags.Tag;

public abstract class PhotoPagerActivity extends SherlockFragmentActivity {

	public static final String PhotoPositionKey = "PhotoPosition";
	private static final String LOG_KEY = PhotoPagerActivity.class
			.getSimpleName();

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is rebuilt from nothing on each prepare, so items for the previous photo, such
		// as the map item, do not linger.
		menu.clear();
		Photo photo = getCurrentPhoto();
		if (photo != null) {
			// Each item id is the same string resource as its title, which is what
			// onOptionsItemSelected switches on.
			menu.add(Menu.NONE, R.string.menu_star, Menu.NONE, R.string.menu_star)
					.setIcon(isStarred(photo) ?  R.drawable.menu_star_on : R.drawable.menu_star_off)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

			menu.add(Menu.NONE, R.string.menu_share, Menu.NONE, R.string.menu_share)
					.setIcon(R.drawable.menu_share)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			// The map is offered only for photos that carry a location.
			if (photo.hasGeoData()) {
				menu.add(Menu.NONE, R.string.menu_map, Menu.NONE,
						R.string.menu_map)
						.setIcon(R.drawable.menu_map)
						.setShowAsAction(
								MenuItem.SHOW_AS_ACTION_IF_ROOM);
			}
			menu.add(Menu.NONE, R.string.menu_save, Menu.NONE, R.string.menu_save)
					.setIcon(R.drawable.menu_save)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
			menu.add(Menu.NONE, R.string.menu_set_as, Menu.NONE, R.string.menu_set_as)
					.setIcon(R.drawable.menu_set_as)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Utils.trackEvent(this, LOG_KEY);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items handled here report true; unknown ids, if any, go to the superclass.
		boolean result = true;
		
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.string.menu_star:
			toggleFavorites();
			break;
		case R.string.menu_share:
			sharePhoto();
			break;
		case R.string.menu_map:
			showMapForPhoto();
			break;
		case R.string.menu_save:
			savePhoto();
			break;
		case R.string.menu_set_as:
			setAsWallpaper();
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Does nothing when there is no current photo; otherwise it refreshes title and subtitle and
	 * invalidates the menu so the star and map items match the new page.
	 */
	protected void updateMenuForCurrentPage() {
		Photo item = getCurrentPhoto();
		if (item != null) {
			ActionBar actionBar = this.getSupportActionBar();
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);

			actionBar.setTitle(item.getTitle());

			String subTitle = getSubtitle(item.getTags().toArray());
			// A photo without tags gives an empty string, so the subtitle is cleared rather than
			// left over from the previous page.
			if (subTitle.length() > 0) {
				actionBar.setSubtitle(subTitle);
			} else {
				actionBar.setSubtitle(null);
			}
			supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Joins tag values with ", ", for example tags sun, sea and sand give "sun, sea, sand"; every
	 * element must be a Tag.
	 */
	private String getSubtitle(Object[] array) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < array.length; i++) {
			Tag tag = (Tag) array[i];
			if (i != 0) {
				builder.append(", ");
			}
			builder.append(tag.getValue());
		}
		return builder.toString();
	}

	protected abstract ViewPager getPager();

	protected abstract Photo getCurrentPhoto();

	/**
	 * Finds the page view whose tag equals the URL the adapter set, and returns the bitmap it
	 * shows, or null when no such page is attached or it has no drawable yet.
	 */
	private Bitmap getBitmapForPhotoWithUrl(String largeUrl) {
		ViewPager pager = getPager();
		ImageView imageView = (ImageView) pager.findViewWithTag(largeUrl);
		// The image may not be loaded yet
		if (imageView == null) {
			return null;
		}
		BitmapDrawable imageDrawable = (BitmapDrawable) imageView.getDrawable();
		if (imageDrawable == null) {
			return null;
		}
		return imageDrawable.getBitmap();
	}

	private void showTryLaterToast() {
		Toast toast = Toast.makeText(this,
				getResources().getString(R.string.wait_for_photo),
				Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * Any row at the item URI built from the photo id means starred; a null cursor counts as not
	 * starred.
	 */
	private boolean isStarred(Photo photo) {
		boolean result = false;
		Uri favoriteUri = Uri.parse(FavoritesContentProvider.CONTENT_ITEM_URI
				+ photo.getId());
		Cursor cursor = getContentResolver().query(favoriteUri, null, null,
				null, null);
		if (cursor != null) {
			result = (cursor.getCount() > 0);
			cursor.close();
		}
		return result;
	}

	/*
	 * Add the current photo to favorites or remove it from them
	 */
	private void toggleFavorites() {
		Photo photo = getCurrentPhoto();
		
		boolean success = true;
		if (!isStarred(photo)) {
			success = addToFavorites(photo);
			if (!success) {
				showToast(R.string.failed_add_favorites);
			}
		} else {
			success = removeFromFavorites(photo);
			if (!success) {
				showToast(R.string.failed_remove_favorites);
			}
		}
		// Invalidating re-runs onPrepareOptionsMenu, which queries isStarred again, so the star
		// icon shows the provider's real state whether or not the change worked.
		supportInvalidateOptionsMenu();
	}

	/**
	 * Stores the id and the photo serialized to a Base64 string; a null inserted URI means the
	 * insert failed.
	 */
	private boolean addToFavorites(Photo photo) {
		ContentValues values = new ContentValues();
		values.put(Favorites.COLUMN_NAME_ENTRY_ID, photo.getId());
		String photoAsString = Utils.objectToString(photo);
		values.put(Favorites.COLUMN_NAME_PHOTO, photoAsString);
		Uri insertedUri = getContentResolver().insert(
				FavoritesContentProvider.CONTENT_URI, values);

		return (insertedUri != null);
	}
	
	/**
	 * True only when at least one row with this photo id was deleted.
	 */
	public boolean removeFromFavorites(
			Photo photo) {
		Uri itemToDelete = Uri
				.parse(FavoritesContentProvider.CONTENT_ITEM_URI
						+ photo.getId());

		int deletedRows = getContentResolver().delete(itemToDelete, // URI of  record to delete
				null, // where-clause
				null); // arguments (values) for the where-clause

		return (deletedRows > 0);
	}

	private void showToast(int toastResource) {
		Toast toast = Toast.makeText(this,
				getResources().getString(toastResource),
				Toast.LENGTH_SHORT);
		toast.show();
}

	private void sharePhoto() {
		Photo item = getCurrentPhoto();
		String largeUrl = Utils.getLargeUrl(this, item);
		Bitmap bmp = getBitmapForPhotoWithUrl(largeUrl);
		if (bmp == null) {
			showTryLaterToast();
		} else {
			// The photo title becomes the shared file's name and the URL the shared text.
			IAction action = new SharePhotoAction(bmp, item.getTitle(), largeUrl);
			action.execute(this);
		}
	}

	private void showMapForPhoto() {
		// The whole Photo travels to the map screen as an intent extra.
		Intent intent = new Intent(this, PhotoMapActivity.class);
		intent.putExtra(PhotoMapActivity.PhotoKey,
				getCurrentPhoto());
		startActivity(intent);
	}

	private void savePhoto() {
		Photo item = getCurrentPhoto();
		String largeUrl = Utils.getLargeUrl(this, item);
		Bitmap bmp = getBitmapForPhotoWithUrl(largeUrl);
		if (bmp == null) {
			showTryLaterToast();
		} else {
			// Same saving path as share, but the file is only kept and reported.
			IAction action = SavePhotoAction.getSaver(bmp, item.getTitle());
			action.execute(this);
		}
	}
	
	private void setAsWallpaper() {
		Photo item = getCurrentPhoto();
		String largeUrl = Utils.getLargeUrl(this, item);
		Bitmap bmp = getBitmapForPhotoWithUrl(largeUrl);
		if (bmp == null) {
			showTryLaterToast();
		} else {
			// Same file saving, after which the bitmap is also set as wallpaper.
			IAction action = SavePhotoAction.getWallpaperSaver(bmp, item.getTitle());
			action.execute(this);
		}
	}

}
