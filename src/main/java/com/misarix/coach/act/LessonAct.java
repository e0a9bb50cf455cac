/*
 * Shows the coach's lesson list and offers two entries for publishing a new lesson. onCreate
 * requests the list, and notifyData fills mInfos, the list shared with the adapter, then refreshes
 * the ListView. Both publish buttons open LessonCreateAct under request code 1015. When that
 * screen returns RESULT_OK, the list is requested again with the refresh code, which makes
 * notifyData clear the old rows before adding the new ones.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.adapter.LessonListAdapter;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.LessonInfo;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datareq.Coach_sLessonReq;
import com.misarix.coach.data.datareturn.LessonListRet;
import com.misarix.coach.http.HcHttpRequest;

import java.util.ArrayList;

/**
 * 教练课程管理
 */
public class LessonAct extends BaseAct {
	ListView lvList;
	ArrayList<LessonInfo> mInfos = new ArrayList<LessonInfo>();
	LessonListAdapter mAdapter;
	/**
	 * Advances by one after a batch of at least 10 lessons and is set to -1 after a shorter batch;
	 * for example, 10 rows move it from 0 to 1, while 7 rows give -1.
	 */
	int page;
	LinearLayout llLesson1, llLesson2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.lesson);

		initData(REQCODE.COACH_S_LESSON_LIST);

		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1015) {
				initData(REQCODE.COACH_S_LESSON_LIST_REFRESH);
			}
		}
	}

	/**
	 * The request always carries 0; reqCode is passed along so notifyData can tell a first load
	 * from a refresh.
	 */
	void initData(REQCODE reqCode) {
		Coach_sLessonReq req = new Coach_sLessonReq(0);
		HcHttpRequest.getInstance().doReq(reqCode, req, new LessonListRet(), this, this);
	}

	protected void initView() {
		super.initView();
		topBar.setTitle("课程管理");
		topBar.setLeftBack();

		lvList = (ListView) findViewById(R.id.lvList);
		mAdapter = new LessonListAdapter(this, mInfos);
		lvList.setAdapter(mAdapter);

		llLesson1 = (LinearLayout) findViewById(R.id.llLesson1);
		llLesson2 = (LinearLayout) findViewById(R.id.llLesson2);
		llLesson1.setOnClickListener(this);
		llLesson2.setOnClickListener(this);
	}

	public void onClick(View v) {
		super.onClick(v);

		if (v.getId() == R.id.llLesson1) {
			Intent intent = new Intent(this, LessonCreateAct.class);
			PassInfo passInfo = new PassInfo();
			// Type 2 opens the create screen in private-lesson mode, where it hides the end-date
			// row; type 1 below is the class-lesson mode.
			passInfo.type = 2;
			passInfo.name = "发布私教课程";
			intent.putExtra("PassInfo", passInfo);
			startActivityForResult(intent, 1015);
		} else if (v.getId() == R.id.llLesson2) {
			Intent intent = new Intent(this, LessonCreateAct.class);
			PassInfo passInfo = new PassInfo();
			passInfo.type = 1;
			passInfo.name = "发布班课课程";
			intent.putExtra("PassInfo", passInfo);
			startActivityForResult(intent, 1015);
		}
	}

	public void notifyData(Object o) {
		super.notifyData(o);
		if (o instanceof LessonListRet) {
			LessonListRet ret = (LessonListRet) o;
			if (ret.reqCode == REQCODE.COACH_S_LESSON_LIST_REFRESH) {
				mInfos.clear();
			}
			mInfos.addAll(ret.lessons);
			mAdapter.notifyDataSetChanged();

			if (ret.lessons.size() >= 10) {
				page++;
			} else {
				page = -1;
			}
		}
	}
}
