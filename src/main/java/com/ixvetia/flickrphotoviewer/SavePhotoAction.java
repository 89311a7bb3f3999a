/*
 * Writes a bitmap as a JPEG into the app's photo folder on external storage, then either reports
 * it saved or also sets it as wallpaper. The two factory methods pick the mode, and the
 * constructor turns the title into a file name. execute reports each outcome with a toast and
 * stops at the first failure: no folder, file not written, or wallpaper not set.
 */
package com.ixvetia.flickrphotoviewer;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class SavePhotoAction implements IAction {

	private String m_fileName;
	private Bitmap m_bitmap;
	private boolean m_wallpaper;
 
	public static SavePhotoAction getSaver(Bitmap bmp, String filename) {
		return new SavePhotoAction(bmp, filename, false);
	}

	public static SavePhotoAction getWallpaperSaver(Bitmap bmp, String filename) {
		return new SavePhotoAction(bmp, filename, true);
	}
	
	protected SavePhotoAction(Bitmap bmp, String filename, boolean setAsWallpaper) {
		// Equal titles give equal file names, so saving the same photo again replaces the earlier
		// file.
		m_fileName = Utils.encodeFilename(filename);
		m_bitmap = bmp;
		m_wallpaper = setAsWallpaper;
	}

	@Override
	public void execute(Activity activity) {
		File photoFolder = Utils.getPhotoFolder();
		if (photoFolder == null) {
			String toastText = activity.getResources().getString(R.string.failed_to_create_folder_format);
			// The message format receives the folder name.
			toastText = String.format(toastText, Constants.SD_CARD_FOLDER_NAME);
			Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		File imageFile = new File(photoFolder, m_fileName);
		boolean success = Utils.saveImageToJpegFile(m_bitmap, imageFile);
		if (!success) {
			String toastText = activity.getResources().getString(R.string.failed_to_save_photo);
			Toast toast = Toast
					.makeText(activity, toastText, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			if (!m_wallpaper) {
				String toastText = activity.getResources().getString(R.string.photo_saved);
				Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
				// The media scanner is told about the new file so other apps can see it.
				Utils.notifyMediaScannerService(activity, imageFile.getPath());
			} else {
				WallpaperManager wallpaperManager = WallpaperManager
						.getInstance(activity);
				try {
					// The wallpaper comes from the bitmap in memory, not from the saved file,
					// which is written first anyway.
					wallpaperManager
							.setBitmap(m_bitmap);
					String toastText = activity.getResources().getString(R.string.wallpaper_changed);
					Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
					Utils.notifyMediaScannerService(activity, imageFile.getPath());
				} catch (IOException e) {
					String toastText = activity.getResources().getString(R.string.failed_set_wallpaper);
					Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

}
