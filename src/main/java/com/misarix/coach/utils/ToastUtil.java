/*
 * Shows short toasts, from text or a string resource id, through the application context rather
 * than an activity.
 */
package com.misarix.coach.utils;

import android.widget.Toast;

import com.misarix.coach.MyApplication;

public class ToastUtil {

	public static void showToast(String msg) {
		Toast.makeText(MyApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(MyApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
}
