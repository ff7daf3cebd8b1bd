/*
 * Builds the intent that picks an image from the device gallery, and reads a picked image's
 * orientation from the media store.
 */
package com.norsazo.newton.infrastructure;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class GalleryHandler {
    @Inject
	public GalleryHandler() {}

	public Intent getIntentForGallery() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	}

	public int getPhotoOrientation(Uri photoUri, int defaultValue, ContentResolver contentResolver) {
		String[] projection = new String[]{MediaStore.Images.ImageColumns.ORIENTATION};
		// Only the orientation column is requested, so it is index 0. If the resolver gives no
		// cursor or no rows, defaultValue is returned, and any cursor that was opened is closed
		// either way.
		Cursor cursor = contentResolver.query(photoUri, projection, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					return cursor.getInt(0);
				}
			} finally {
				cursor.close();
			}
		}
		return defaultValue;
	}

}
