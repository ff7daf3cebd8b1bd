/*
 * Holds the intent extra keys and result code that activities share, plus helpers that set an
 * activity's result and finish it in one step.
 */
package com.norsazo.newton.base;

import android.app.Activity;
import android.content.Intent;

public final class Extras {

	private Extras() {
		// Prevent creation of a Util class
	}

	/**
	 * Custom result code, distinct from RESULT_OK and RESULT_CANCELED, that tells the caller to
	 * start a search; its intent carries no extras.
	 */
	public static final int	START_SEARCH_RESULT	= 42;

	public static final String	PROJECT_ID	= "Project ID";
	public static final String	PROJECT_GROUP_ID	= "Project Group ID";
	public static final String	COLOUR_ID	= "colourId";
	public static final String	PALETTE_ID	= "com.azkonobel.cooper.collection_name";

	public static final String	MEDIA_TYPE	= "mediaType";
	public static final String	MEDIA_ID	= "mediaId";
	public static final String	VIDEO_ID	= "videoId";
	public static final String	NEWS_ID	= "newsId";

	public static final String  INSPIRATION_GALLERY_IMAGE_URL_STRING = "InspirationGalleryImageUrlString";

	/**
	 * setResult must come before finish so the caller receives the colour id and palette id.
	 */
	public static void finishWithResultFromColourId(Activity activity, int id, String paletteId) {
		Intent result = new Intent();
		result.putExtra(COLOUR_ID, id);
		result.putExtra(PALETTE_ID, paletteId);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

	public static void finishWithResultStartSearch(Activity activity) {
		Intent result = new Intent();
		activity.setResult(START_SEARCH_RESULT, result);
		activity.finish();
	}
	
	/**
	 * Returns RESULT_OK with the image URL under its own key; a null URL is stored as is.
	 */
	public static void finishWithResultFromImageUrlString(Activity activity, String imageUrl) {
		Intent result = new Intent();
		result.putExtra(INSPIRATION_GALLERY_IMAGE_URL_STRING, imageUrl);
		activity.setResult(Activity.RESULT_OK, result);
		activity.finish();
	}

}
