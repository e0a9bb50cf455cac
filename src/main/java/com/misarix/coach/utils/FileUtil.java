package com.misarix.coach.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/** Where a downloaded file called name is kept (the app's download folder). */
	public static String getFilePath(Context context, String name) {
		// Falls back to internal storage when external storage is unavailable. The download folder
		// itself isn't created here.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return dir.getPath() + "/download/" + name;
	}
}
