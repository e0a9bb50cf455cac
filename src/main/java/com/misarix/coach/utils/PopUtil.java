/*
 * Shows a bottom popup offering camera, album or cancel. Each button closes the popup, and the
 * first two start an activity for a result. The host activity's onActivityResult must handle those
 * results under codes 1002 and 1003.
 */
package com.misarix.coach.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.misarix.coach.R;

import java.io.File;

/** The "take a photo / pick one" popup. */
public class PopUtil {

	private final Activity mAct;
	private final LayoutInflater mInflater;

	public PopUtil(Activity act, LayoutInflater inflater) {
		mAct = act;
		mInflater = inflater;
	}

	/** Camera writes to fileName (result 1002); album returns a picked image (result 1003). */
	public void showGetPhotoView(View parent, final String fileName) {
		View view = mInflater.inflate(R.layout.pop_photo, null);
		// The popup is focusable, has a background set and allows outside touches, so a tap
		// outside it or Back closes it.
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		pop.setOutsideTouchable(true);

		view.findViewById(R.id.btnCamera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				File file = new File(fileName);
				// The camera needs the target folder to exist; fileName must have a parent folder
				// or getParentFile returns null.
				file.getParentFile().mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				// The output uri goes along as clip data, so the system hands it over unchanged.
				intent.setClipData(ClipData.newRawUri("", Uri.fromFile(file)));
				// Lets the camera app write to the output uri.
				intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				mAct.startActivityForResult(intent, 1002);
			}
		});
		view.findViewById(R.id.btnAlbum).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				mAct.startActivityForResult(intent, 1003);
			}
		});
		view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});

		// parent only supplies the window to attach to; the popup sits at the bottom edge.
		pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
