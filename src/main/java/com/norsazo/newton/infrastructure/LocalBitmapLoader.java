/*
 * Static helpers for images in the app's assets. One builds a Uri for an image and prefers a copy
 * named for the device's language. The other decodes an asset into a Bitmap.
 */
package com.norsazo.newton.infrastructure;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public abstract class LocalBitmapLoader {

    private static final String TAG = LocalBitmapLoader.class.getSimpleName();
	
	public static Uri getUriForBitmapFromAssets(Context ctx, String imagePath) {
		AssetManager assetManager = ctx.getAssets();	
		// Try and load image file for language
		
		Uri uriFromPath = null;

		try {
			// Open the language-specific file first to check that it exists
			// A path with no folder, such as a file at the assets root, has a null parent.
			String parent = new File(imagePath).getParent();
			// For "img/bg.png" on a device set to French this tries "img/bg-fr.png"; for "bg.png"
			// it tries "bg-fr.png".
			String languageCodedPath = (parent == null ? "" : parent + File.separator) + Files.getNameWithoutExtension(imagePath) + "-" + Locale.getDefault().getLanguage() + "." +Files.getFileExtension(imagePath);
			Log.d(TAG, "Trying to open country coded bitmap path:  " + languageCodedPath);
			// The stream is opened only to test whether the asset exists and is closed at once; a
			// missing file throws IOException, and the plain path is used instead.
			InputStream inputStream = assetManager.open(languageCodedPath);
			inputStream.close();
			uriFromPath = Uris.getUriFromUrl(languageCodedPath);
		}catch (IOException e) {
			Log.d(TAG, "Failed to open country coded bitmap path: reverting to normal path:  " + imagePath);
			uriFromPath = Uris.getUriFromUrl(imagePath);
		}
		
		return uriFromPath;
	}
	
	
	public static Bitmap loadBitmapFromAssets(Context ctx, String imagePath) {
		Bitmap backgroundImageBitmap = null;
		// A null path or a failed read gives null, and decodeStream also returns null for data it
		// cannot decode; the stream is closed even when decoding throws.
		if (imagePath != null) {
			AssetManager assetManager = ctx.getAssets();
			InputStream inputStream;
			try {
				inputStream = assetManager.open(imagePath);
				try {
					backgroundImageBitmap = BitmapFactory.decodeStream(inputStream);
				} finally {
					inputStream.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "There was a problem reading the image file '" + imagePath + "'", e);
			}
		}
		return backgroundImageBitmap;		
	}	

}
