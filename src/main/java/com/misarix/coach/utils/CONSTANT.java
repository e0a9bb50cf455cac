package com.misarix.coach.utils;

import android.os.Environment;

/**
 * PHOTO_PATH ends in a slash, so a bare file name appends directly.
 */
public class CONSTANT {

	/** Folder for photos taken and cropped in the app; callers append a file name. */
	public static final String PHOTO_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/coach/photo/";
}
