/*
 * Main screen inside a sliding-menu activity, with three tabs (home, messages, mine) switched by
 * checkboxes. onCreate registers the activity with MyApplication, starts AutoupdateService, builds
 * the three fragments once and shows home. It then sends a COMMON request, whose reply is kept in
 * MyApplication.commenRet. HTTP replies arrive in notify, which stops the progress dialog and
 * routes error data, non-200 statuses and successful replies. Fragments reach the shared inflater
 * and image loader through the public getters.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.misarix.coach.AutoupdateService;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.ErrorData;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.RetData;
import com.misarix.coach.data.datareq.CommonReq;
import com.misarix.coach.data.datareturn.CommenRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.http.IHttpResponse;
import com.misarix.coach.receiver.MyReceiver;
import com.misarix.coach.tools.AsyncImageLoader;
import com.misarix.coach.utils.DialogUtil;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.utils.ViewUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class MainGroupFact extends SlidingFragmentActivity implements View.OnClickListener, IHttpResponse {

	DialogUtil dialogUtil;

	CheckBox cb0, cb1, cb2;
	/**
	 * Indexed 0 to 2 in tab order; ViewUtil.setCbs takes this array with the index of the active
	 * tab.
	 */
	CheckBox[] cbs = new CheckBox[3];

	public HomeFrg homeFrg;
	public MsgFrg msgFrg;
	public MyFrg myFrg;
	LayoutInflater layoutInflater;
	AsyncImageLoader asyncImageLoader;

	FragmentManager fm;

	public AsyncImageLoader getMyAsyncImageLoader() {
		return asyncImageLoader;
	}

	public LayoutInflater getMyLayoutInflater() {
		return layoutInflater;
	}

	/**
	 * Reset to -1 on every resume.
	 */
	public int needGoTo;// 需要去的页面
	// 返回按钮退出时间
	private long mExitTime = 0;

	// 定义消息更新接受者
	MyReceiver mReceiver = new MyReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addAct(this);
		setContentView(R.layout.maingroup);

		// Started on every creation of this activity.
		startService(new Intent(this, AutoupdateService.class));

		fm = getSupportFragmentManager();
		asyncImageLoader = new AsyncImageLoader();
		layoutInflater = getLayoutInflater();
		dialogUtil = new DialogUtil(this, getLayoutInflater());
		initSlidingMenu(savedInstanceState);
		initView();

		homeFrg = new HomeFrg();
		msgFrg = new MsgFrg();
		myFrg = new MyFrg();
		// Only the home fragment receives this back reference.
		homeFrg.mainGroupFact = this;
		changeFragment(homeFrg, "HomeFrg", false);

		// Marks tab 0 to match the home fragment just shown.
		ViewUtil.setCbs(cbs, 0);

		CommonReq req = new CommonReq();
		HcHttpRequest.getInstance().doReq(REQCODE.COMMON, req, new CommenRet(), this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		needGoTo = -1;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().removeAct(this);
		asyncImageLoader.recyle();
		if (mReceiver != null) {
			try {
				unregisterReceiver(mReceiver);
			} catch (IllegalArgumentException e) {
				// Only the "Receiver not registered" error is swallowed; any other
				// IllegalArgumentException is rethrown.
				if (e.getMessage().contains("Receiver not registered")) {
				} else {
					throw e;
				}
			}
		}
	}

	void initView() {
		cb0 = (CheckBox) findViewById(R.id.cb0);
		cb1 = (CheckBox) findViewById(R.id.cb1);
		cb2 = (CheckBox) findViewById(R.id.cb2);

		cb0.setTag(R.id.cb0, 1001);
		cb1.setTag(R.id.cb1, 1001);
		cb2.setTag(R.id.cb2, 1001);

		cbs[0] = cb0;
		cbs[1] = cb1;
		cbs[2] = cb2;

		cb0.setOnClickListener(this);
		cb1.setOnClickListener(this);
		cb2.setOnClickListener(this);
	}

	private void initSlidingMenu(Bundle savedInstanceState) {
		setBehindContentView(R.layout.menu_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb0:
			// The fragment is replaced only when the box is checked after the tap, but setCbs runs
			// in either case with this tab's index.
			if (cb0.isChecked()) {
				changeFragment(homeFrg, "HomeFrg", false);
			}
			ViewUtil.setCbs(cbs, 0);
			break;
		case R.id.cb1:
			if (cb1.isChecked()) {
				changeFragment(msgFrg, "MsgFrg", false);
			}
			ViewUtil.setCbs(cbs, 1);
			break;
		case R.id.cb2:
			if (cb2.isChecked()) {
				changeFragment(myFrg, "MyFrg", false);
			}
			ViewUtil.setCbs(cbs, 2);
			break;
		}

	}

	@Override
	public void notify(Object data) {
		if (data instanceof ErrorData) {
			dialogUtil.stopDialog();
			ErrorData errorData = (ErrorData) data;
			doErrorData(errorData);
		} else if (data instanceof RetData) {
			dialogUtil.stopDialog();
			RetData retData = (RetData) data;
			// 200 means success and goes on to notifyData; any other status shows the server
			// message, and 1100 also logs the user out.
			if (retData.status != 200) {
				ToastUtil.showToast(retData.message);
				if (retData.status == 1100) {
					StrUtil.setLogOut(this);
				}
			} else {
				notifyData(data);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at time t shows the toast and records t; a second press at t+1500
			// finishes, while one at t+2500 shows the toast again and records the new time.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				ToastUtil.showToast("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/**
	 * Uses replace, so the fragment shown before is removed. Every caller here passes
	 * addToBackStack=false, so nothing goes on the back stack.
	 */
	private void changeFragment(Fragment fragment, String tag, boolean addToBackStack) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.vFrg, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(null);
		}
		ft.commit();
	}

	public void showDialog() {
		dialogUtil.showDialog();
	}

	public void doErrorData(ErrorData data) {
		// Errors are only shown as a toast; nothing is retried.
		ToastUtil.showToast(data.errorMsg);
	}

	protected void notifyData(Object data) {
		// Only the COMMON reply is handled; any other successful reply is ignored here.
		if (data instanceof CommenRet) {
			CommenRet retInfo = (CommenRet) data;
			MyApplication.getInstance().commenRet = retInfo;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
