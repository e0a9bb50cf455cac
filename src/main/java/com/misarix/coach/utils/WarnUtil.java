package com.misarix.coach.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class WarnUtil {

	/** A question: 确定 runs ok, 取消 only closes. */
	public static void Warn(Context context, String msg, DialogInterface.OnClickListener ok) {
		// A null listener on 取消 means the button only closes the dialog.
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", ok)
				.setNegativeButton("取消", null)
				.show();
	}

	/** A notice with 确定 only. */
	public static void Msg(Context context, String msg, DialogInterface.OnClickListener ok) {
		// ok may be null, and the button then only closes the dialog.
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton("确定", ok)
				.show();
	}
}
