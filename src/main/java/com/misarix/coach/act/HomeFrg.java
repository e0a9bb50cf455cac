/*
 * Drives the home tab: a looping ad banner, a notice line and four entries that open other
 * screens. initData sends a HOME_PAGE request with the stored location, and notifyData fills the
 * banner through addAD, the notice and four labels, and replaces the user's pros list. The banner
 * pads the ad pages with a copy of the last ad in front and a copy of the first ad behind, so
 * setCurrentItem can jump from either copy to the real page without animation. A Timer posts to
 * mHandler every five seconds to move one page, and it stops while the user drags or the fragment
 * is paused.
 */
package com.misarix.coach.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.BaseFrg;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.adapter.ViewAdapter;
import com.misarix.coach.data.HomeReq;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.ADInfo;
import com.misarix.coach.data.datareturn.HomeRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.tools.AsyncImageLoader;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.WarnUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeFrg extends BaseFrg {

	public boolean needSetData = false;
	MainGroupFact mainGroupFact;
	ViewPager mPager;
	LinearLayout llPoints;
	List<View> mViews = new ArrayList<>();
	ViewAdapter mPageAdapter;
	Timer mTimer;
	TimerTask mTask;
	/**
	 * True between startTask and stopTask; the scroll listener and onResume check it before
	 * starting another timer.
	 */
	boolean isTaskRun;
	TextView tvMsg, tv0, tv1, tv2, tv3;
	LinearLayout ll0, ll1, ll2, ll3;
	AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	protected void doInflaterView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.home, container, false);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// Coming back with RESULT_OK from UserInfoAct, the only screen started with 1017,
			// marks mainGroupFact.myFrg as needing its data set again.
			case 1017:
				mainGroupFact.myFrg.needSetData = true;
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (needSetData) {
			needSetData = false;
		}
		// onPause stopped the banner; once there are pages it moves on again.
		if (!isTaskRun && mViews.size() > 0) {
			startTask();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		topBar.setTitle("首页");

		llPoints = (LinearLayout) view.findViewById(R.id.llPoints);
		mPager = (ViewPager) view.findViewById(R.id.vp1);
		mPageAdapter = new ViewAdapter(mViews);
		mPager.setAdapter(mPageAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps pageIndex in step with swipes, so the next timer tick moves on from the
				// page the user left.
				pageIndex = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// When a swipe settles, setCurrentItem swaps a padding copy for its real page and
				// the timer restarts; a drag stops it so auto-advance does not fight the finger.
				if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
					setCurrentItem();
					startTask();
				} else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {
					stopTask();
				}
			}
		});

		ll0 = (LinearLayout) view.findViewById(R.id.ll0);
		ll1 = (LinearLayout) view.findViewById(R.id.ll1);
		ll2 = (LinearLayout) view.findViewById(R.id.ll2);
		ll3 = (LinearLayout) view.findViewById(R.id.ll3);

		tvMsg = (TextView) view.findViewById(R.id.tvMsg);
		tv0 = (TextView) view.findViewById(R.id.tv0);
		tv1 = (TextView) view.findViewById(R.id.tv1);
		tv2 = (TextView) view.findViewById(R.id.tv2);
		tv3 = (TextView) view.findViewById(R.id.tv3);

		tvMsg.setOnClickListener(this);
		ll0.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
	}

	/**
	 * Starts at 1 because index 0 holds the copy of the last ad, so the first real ad sits at 1.
	 */
	int pageIndex = 1;

	/**
	 * The timer runs on a background thread, so page changes, pageIndex included, are posted here to
	 * run on the main thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each tick advances one page, and setCurrentItem then wraps the index if it landed on
			// a padding copy.
			pageIndex++;
			setCurrentItem();
		}
	};

	private void setCurrentItem() {
		// Wrapping only applies once padding exists. With 3 ads mViews has 5 pages and the real
		// ones are at 1..3, so index 0 becomes 3 and index 4 becomes 1. The jump is not animated,
		// so the swap can't be seen.
		if (mViews.size() > 2) {
			if (pageIndex == 0) {
				pageIndex = mViews.size() - 2;
			} else if (pageIndex == mViews.size() - 1) {
				pageIndex = 1;
			}
		}
		setPoint();
		mPager.setCurrentItem(pageIndex, false);
	}

	private void setPoint() {
		if (null == getActivity() || getActivity().isFinishing()) {
			return;
		}
		llPoints.removeAllViews();
		// One dot per real page, skipping the padding copy at each end; the dot at i == pageIndex
		// gets the banner_point_down image. With 3 ads, i runs 1 to 3.
		for (int i = 1; i < mViews.size() - 1; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(
					getResources()
							.getDimensionPixelSize(R.dimen.margin_few), 0, 0,
					0);
			if (i == pageIndex) {
				imageView.setImageResource(R.mipmap.banner_point_down);
			} else {
				imageView.setImageResource(R.mipmap.banner_point_up);
			}
			imageView.setLayoutParams(layoutParams);
			llPoints.addView(imageView);
		}
	}

	private void startTask() {
		isTaskRun = true;
		// A fresh Timer each time, because a cancelled java.util.Timer cannot schedule tasks
		// again.
		mTimer = new Timer();
		mTask = new TimerTask() {

			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		// First tick after 5000 ms, then every 5000 ms. Each tick only sends a message, so page
		// changes happen on the main thread.
		mTimer.schedule(mTask, 5000, 5000);
	}

	private void stopTask() {
		isTaskRun = false;
		// mTimer is still null if the fragment pauses before any ads have arrived.
		if (null != mTimer) {
			mTimer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tvMsg) {
			// Tapping the notice shows its full text in a dialog whose button does nothing beyond
			// closing it.
			WarnUtil.Msg(getActivity(), tvMsg.getText().toString().trim(),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
						}
					});
		} else if (v.getId() == R.id.ll0) {
			Intent intent = new Intent(getActivity(), UserInfoAct.class);
			// Only this entry waits for a result, which feeds the 1017 branch in onActivityResult.
			startActivityForResult(intent, 1017);
		} else if (v.getId() == R.id.ll1) {
			Intent intent = new Intent(getActivity(), IdentityAct.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.ll2) {
			Intent intent = new Intent(getActivity(), QualificationsAct.class);
			getActivity().startActivity(intent);
		} else if (v.getId() == R.id.ll3) {
			Intent intent = new Intent(getActivity(), LessonAct.class);
			getActivity().startActivity(intent);
		}

	}

	@Override
	protected void initData() {
		HomeReq homeReq = new HomeReq(
				MyApplication.getInstance().locInfo.lat,
				MyApplication.getInstance().locInfo.lon);
		HcHttpRequest.getInstance().doReq(REQCODE.HOME_PAGE, homeReq,
				new HomeRet(), this, getActivity());
	}

	private void addAD(ArrayList<ADInfo> ads) {
		if (null == getActivity() || getActivity().isFinishing()) {
			return;
		}

		// The pages are built once, so a later HOME_PAGE reply does not rebuild or duplicate the
		// banner.
		if (mViews.size() > 0) {
			return;
		}

		// For ads A, B, C, mViews becomes C, A, B, C, A: five pages with the real ones at 1..3. An
		// empty ad list adds no pages.
		for (int i = 0; i < ads.size(); i++) {
			if (i == 0) {// 第 0位 是 第 size - 1 张
				View v = ((MainGroupFact) getActivity())
						.getMyLayoutInflater().inflate(R.layout.item_ad, null, false);
				ImageView iv = (ImageView) v.findViewById(R.id.ivAD);
				asyncImageLoader.showImageAsyn(iv, MyApplication.getInstance().getString(R.string.img_url) + "/app/"
						+ ads.get(ads.size() - 1).img, R.mipmap.img_no_16_9);
				mViews.add(v);
			}
			View v_ad = ((MainGroupFact) getActivity()).getMyLayoutInflater().inflate(
					R.layout.item_ad, null, false);
			ImageView iv_ad = (ImageView) v_ad.findViewById(R.id.ivAD);
			asyncImageLoader.showImageAsyn(iv_ad,
					MyApplication.getInstance().getString(R.string.img_url) + "/app/" + ads.get(i).img, R.mipmap.img_no_16_9);
			mViews.add(v_ad);

			if (i == ads.size() - 1) {
				View v = ((MainGroupFact) getActivity()).getMyLayoutInflater().inflate(
						R.layout.item_ad, null, false);
				ImageView iv = (ImageView) v.findViewById(R.id.ivAD);
				asyncImageLoader.showImageAsyn(iv,  MyApplication.getInstance().getString(R.string.img_url) + "/app/"
						+ ads.get(0).img, R.mipmap.img_no_16_9);
				mViews.add(v);//第 size +1 位 是 第0张
			}
		}

		// The adapter is refreshed before setCurrentItem, so the pager already has the pages when
		// it moves to pageIndex. Auto-advance then starts.
		mPageAdapter.notifyDataSetChanged();
		setCurrentItem();
		startTask();
	}

	@Override
	protected void notifyData(Object data) {
		super.notifyData(data);
		if (data instanceof HomeRet) {
			HomeRet homeRet = (HomeRet) data;

			addAD(homeRet.ads);
			// An empty notice hides the line completely.
			if (StrUtil.isEmpty(homeRet.validatacontent)) {
				tvMsg.setVisibility(View.GONE);
			} else {
				tvMsg.setText(homeRet.validatacontent);
			}

			tv0.setText(homeRet.validataInfo.infostring1);
			tv1.setText(homeRet.validataInfo.infostring2);
			tv2.setText(homeRet.validataInfo.infostring3);
			tv3.setText(homeRet.validataInfo.infostring4);

			// The shared userInfo pros list is cleared and refilled with the server's list, not
			// merged with it.
			MyApplication.getInstance().userInfo.pros.clear();
			MyApplication.getInstance().userInfo.pros.addAll(homeRet.pros);
		}
	}
}
