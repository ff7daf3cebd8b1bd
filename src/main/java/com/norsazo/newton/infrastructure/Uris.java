package com.norsazo.newton.infrastructure;

import android.net.Uri;

public final class Uris {
	private Uris() {}
	
	public static boolean isUrlAnHttpRequest(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}
	
	public static Uri getUriFromUrl(String url) {
		if (url == null) {
			return null;
		} else if (isUrlAnHttpRequest(url)) {
			return Uri.parse(url);
		} else {
			return Uri.withAppendedPath(Uri.parse("file:///android_asset/"), url);
		}
	}
}
