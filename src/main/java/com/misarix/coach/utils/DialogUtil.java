/*
 * Keeps one wait dialog per instance, made on first show and reused after that.
 */
package com.misarix.coach.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Window;

import com.misarix.coach.R;

/** The waiting dialog shown while a request runs. */
public class DialogUtil {

	private final Context mContext;
	private final LayoutInflater mInflater;
	private Dialog mDialog;

	public DialogUtil(Context context, LayoutInflater inflater) {
		mContext = context;
		mInflater = inflater;
	}

	public void showDialog() {
		// A finishing activity gets no dialog, since its window is going away.
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
			return;
		}
		if (mDialog == null) {
			mDialog = new Dialog(mContext);
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.setContentView(mInflater.inflate(R.layout.dialog_wait, null));
			mDialog.setCanceledOnTouchOutside(false);
		}
		// Repeated calls while the dialog is shown do nothing, so overlapping requests do not
		// stack dialogs.
		if (!mDialog.isShowing()) {
			mDialog.show();
		}
	}

	public void stopDialog() {
		// Does nothing if the dialog was never created or is already hidden.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
