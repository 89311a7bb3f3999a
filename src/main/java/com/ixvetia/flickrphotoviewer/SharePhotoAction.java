/*
 * Saves the bitmap as a JPEG in the photo folder, copies the photo URL to the clipboard and opens
 * a chooser for an ACTION_SEND intent carrying the file, the URL and a subject. A missing folder
 * or a failed write stops with a toast before anything is shared.
 */
package com.ixvetia.flickrphotoviewer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.ClipboardManager;
import android.widget.Toast;

import java.io.File;

public class SharePhotoAction implements IAction {

	private String m_fileName;
	private Bitmap m_bitmap;
	private String m_url;

	public SharePhotoAction(Bitmap bmp, String filename, String url) {
		m_fileName = Utils.encodeFilename(filename);
		m_bitmap = bmp;
		m_url = url;
	}

	@Override
	public void execute(Activity activity) {
		File photoFolder = Utils.getPhotoFolder();
		if (photoFolder == null) {
			String toastText = activity.getResources().getString(R.string.failed_to_create_folder_format);
			toastText = String.format(toastText, Constants.SD_CARD_FOLDER_NAME);
			Toast toast = Toast.makeText(activity, toastText, Toast.LENGTH_SHORT);
			toast.show();
			return;
		}

		// A name taken from the title means sharing the same photo again overwrites the earlier
		// file.
		File sharePhotoFile = new File(photoFolder, m_fileName);

		boolean success = Utils.saveImageToJpegFile(m_bitmap, sharePhotoFile);
		if (!success) {
			String toastText = activity.getResources().getString(R.string.failed_to_save_photo);
			Toast toast = Toast
					.makeText(activity, toastText, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			ClipboardManager cm = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			cm.setText(m_url);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources()
					.getString(R.string.share_photo_intent_subj));
			intent.putExtra(Intent.EXTRA_TEXT, m_url);
			intent.putExtra(Intent.EXTRA_TITLE, m_url);

			// The receiving app gets a file URI to the JPEG on external storage.
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(sharePhotoFile));

			intent.setType("image/jpeg");
			// Marks this point in the task so the receiving app's screens are cleared when the
			// task is reset.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			activity.startActivity(Intent.createChooser(intent, activity
					.getResources().getString(R.string.share_photo_dlg_title)));
		}
	}

}
