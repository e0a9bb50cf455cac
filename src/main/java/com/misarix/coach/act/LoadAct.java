/*
 * Splash screen that starts the application's location client and then routes by login state. A
 * logged-in user gets message 102 after 3000 ms, which opens MainGroupFact and closes this screen.
 * Otherwise LoginAct is opened for request 998: success schedules the same delayed step, and any
 * other result closes the app entry.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;

public class LoadAct extends BaseAct {

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				startActivity(new Intent(LoadAct.this, MainGroupFact.class));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 998) {
				mHandler.sendEmptyMessageDelayed(102, 3000);
			}
		} else {
			if (requestCode == 998) {
				// Leaving login without success ends the splash, so the main screen is never
				// opened.
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		MyApplication.getInstance().mLocationClient.start();
		if (MyApplication.getInstance().isLogin()) {
			mHandler.sendEmptyMessageDelayed(102, 3000);
		} else {
			startActivityForResult(new Intent(LoadAct.this, LoginAct.class), 998);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving during the splash delay opens no main screen afterwards.
		mHandler.removeMessages(102);
	}
}
