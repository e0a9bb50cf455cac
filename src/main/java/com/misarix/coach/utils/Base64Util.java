package com.misarix.coach.utils;

import android.util.Base64;

public class Base64Util {

	/** Standard Base64, no line breaks. */
	public static String encode(byte[] data) {
		// NO_WRAP keeps the output on one line with no trailing newline.
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
