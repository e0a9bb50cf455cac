/*
 * Debug logging under the single tag coach, so the app's lines filter together.
 */
package com.misarix.coach.utils;

import android.util.Log;

public class LOG {

	private static final String TAG = "coach";

	public static void D(String msg) {
		Log.d(TAG, msg);
	}

	/** The address of a request. */
	public static void D_uri(String uri) {
		Log.d(TAG, "uri=" + uri);
	}
}
