/*
 * Static helpers used across the app, holding no state. Save and share use the storage helpers in
 * turn: getPhotoFolder gives the directory, encodeFilename the name, saveImageToJpegFile writes
 * the file and notifyMediaScannerService announces it. objectToString and stringToObject are
 * inverses, Java serialization wrapped in Base64, the form in which favorites store a Photo.
 * Screen size in pixels decides between large and medium photo URLs and how grid cells are sized.
 */
package com.ixvetia.flickrphotoviewer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64InputStream;
import android.util.Base64OutputStream;
import android.util.DisplayMetrics;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.googlecode.flickrjandroid.photos.Photo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class Utils {

	public static void trackEvent(Activity activity, String screenName) {
		// Sends one screen-view hit under the given screen name through the application's tracker.
		Tracker tracker = FlickrPhotoViewerApplication.getAppTracker(activity);
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.AppViewBuilder().build());
	}
	
	/**
	 * Creates the folder with any missing parents under the external storage root; returns null
	 * only when creation fails.
	 */
	public static File getPhotoFolder() {
		File photoFolder = new File(Environment.getExternalStorageDirectory(),
				Constants.SD_CARD_FOLDER_NAME);
		if (!photoFolder.exists()) {
			if (!photoFolder.mkdirs()) {
				photoFolder = null;
			}
		}
		return photoFolder;
	}

	/**
	 * Returns false when bmp is null, the file cannot be opened or the JPEG cannot be written. An
	 * existing file at dest is deleted first.
	 */
	public static boolean saveImageToJpegFile(Bitmap bmp, File dest) {
		boolean success = false;

		if (bmp != null) {
			FileOutputStream shareFileStream = null;
			try {
				if (dest.exists()) {
					dest.delete();
				}
				shareFileStream = new FileOutputStream(dest);
				// Quality 100 is the highest JPEG quality; compress reports false when it cannot
				// write.
				success = bmp.compress(Bitmap.CompressFormat.JPEG,
						100, shareFileStream);
			} catch (FileNotFoundException e) {
			} finally {
				// Closing in finally releases the file even when compression fails.
				if (shareFileStream != null) {
					try {
						shareFileStream.close();
					} catch (IOException e) {
					}
				}
			}
		}

		return success;
	}

	/**
	 * Example: "My photo.v2" is URL-encoded to "My+photo.v2", the dot becomes "_", giving
	 * "My+photo_v2.jpg"; slashes are percent-encoded, so a title cannot add path parts.
	 */
	public static String encodeFilename(String fileName) {
		String result;
		String encoded;
		try {
			encoded = URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("UTF-8 is an unknown encoding!?");
		}
		// URLEncoder leaves '.' and '*' unchanged, so replace them
		result = encoded.replace('.', '_').replace('*', '_');
		// Only an empty title gives an empty result; it becomes "share.jpg".
		if (result.length() == 0) {
			result = "share";
		}
		return result + ".jpg";
	}

	/**
	 * Returns null when writing fails with an IOException.
	 */
	public static String objectToString(Serializable object) {
		String result = null;
		ObjectOutputStream outputStream = null;
		ByteArrayOutputStream baOutput = new ByteArrayOutputStream();
		byte[] strArray = null;
		try {
			outputStream = new ObjectOutputStream(baOutput);
			outputStream.writeObject(object);

			strArray = baOutput.toByteArray();
			baOutput.close();

			baOutput = new ByteArrayOutputStream();

			// Closing the Base64 stream flushes the last partial group and padding; the bytes are
			// read only after that.
			Base64OutputStream base64OutputStream = new Base64OutputStream(
					baOutput, 0);
			base64OutputStream.write(strArray);
			base64OutputStream.close();
			baOutput.close();

			// Base64 output is ASCII, so the default charset decodes it unchanged.
			result = new String(baOutput.toByteArray());

		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Undoes objectToString: Base64 decoding, then Java deserialization; any exception, including
	 * a null input, gives null.
	 */
	public static Object stringToObject(String objectAsString) {
		Object result = null;
		try {
			ByteArrayInputStream baInput = new ByteArrayInputStream(
					objectAsString.getBytes());
			Base64InputStream base64InputStream = new Base64InputStream(
					baInput, 0);
			ObjectInputStream ois = new ObjectInputStream(base64InputStream);
			result = ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

    public static boolean runningOnLargeScreenDevice(final Context context) {
    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
        final int width = dm.widthPixels;
        final int height = dm.heightPixels;
        boolean runningOnLargeScreenDevice = false;
        // Both sides are checked in the current orientation: 800x480 qualifies, while the same
        // screen held in portrait, 480x800, fails because its width is under 640.
        if ((width >= 640) && (height >= 480)) {
        	runningOnLargeScreenDevice = true;
        }
        return runningOnLargeScreenDevice;
    }

    /**
     * Large screens get the large photo URL, others the medium one.
     */
    public static String getLargeUrl(Context context, Photo photo) {
    	if (Utils.runningOnLargeScreenDevice(context)) {
    		return photo.getLargeUrl();
    	} else {
    		return photo.getMediumUrl();
    	}
    }
    
    /**
     * Shrinks cells so a whole number of columns, at least two, fills the width; for example width
     * 720, cell 200, spacing 10, padding 5: usable 710, column 220, total grows 440, 660, 880, so
     * four columns and side 710/880*200, about 161.
     */
    public static float calculateGridSide(Context context) {
		Resources resources = context.getResources();
		float innerSquare = resources.getDimension(R.dimen.photo_grid_column_side);
		float photo_grid_spacing = resources.getDimension(R.dimen.photo_grid_spacing);
		float photo_grid_padding = resources.getDimension(R.dimen.photo_grid_padding);

    	DisplayMetrics dm = context.getResources().getDisplayMetrics();
    	float screenPixels = dm.widthPixels - 2 * photo_grid_padding;
    	float outerSquare = innerSquare + photo_grid_spacing + 2 * photo_grid_padding;
    	float outerSquares = 2 * outerSquare;
    	while (outerSquares < screenPixels) {
    		outerSquares += outerSquare;
    	}
    	float side = screenPixels/outerSquares * innerSquare;
    	return side;
    }

    public static void notifyMediaScannerService(Context context, String filePath) {
    	// A null MIME type lets the scanner infer the type from the file extension; the completion
    	// callback does nothing.
    	MediaScannerConnection.scanFile(context,
                new String[] { filePath }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
	                public void onScanCompleted(String path, Uri uri) {
	                }
	            });
	}
}
