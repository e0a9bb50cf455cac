/*
 * Helpers for photos: turn a picture upright by its EXIF tag, ask a crop activity for a 300x300
 * square, and write bitmaps out as PNG files through writePng.
 */
package com.misarix.coach.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

	/** Turns a photo upright according to its EXIF orientation, in place; returns path. */
	public static String checkRotate(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations are handled; a normal, mirrored or missing orientation
			// leaves degrees at 0 and the file untouched.
			int degrees = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
			if (degrees != 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				if (bitmap != null) {
					Matrix matrix = new Matrix();
					matrix.postRotate(degrees);
					// The last argument filters the rotated pixels; for example, a 4000x3000 photo
					// tagged ROTATE_90 becomes 3000x4000.
					Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), matrix, true);
					// Overwrites the original file with PNG data under the same name.
					writePng(rotated, path);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	/** Square 300x300 crop; the bitmap comes back as extra "data" (result 1004). */
	public static void toCrop(Uri uri, Activity act) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		act.startActivityForResult(intent, 1004);
	}

	/** Writes bitmap as a PNG under CONSTANT.PHOTO_PATH and returns its path. */
	public static String saveImg(Bitmap bitmap) {
		new File(CONSTANT.PHOTO_PATH).mkdirs();
		// The file name is the current time down to the millisecond.
		String path = CONSTANT.PHOTO_PATH + StrUtil.getDate("yyyyMMddHHmmssSSS") + ".png";
		// A failed write is only printed; the path is returned either way.
		try {
			writePng(bitmap, path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	private static void writePng(Bitmap bitmap, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		// The stream is closed even if compress throws.
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}
}
