/*
 * Lets the user pick weekly lesson slots on a grid with one row per hour from 5 to 23 and seven
 * day columns, starting today. The incoming PassInfo.value, a comma list of "day#hour" entries, is
 * parsed by setTime and used to mark the matching cells. initView builds the grid and passes it to
 * the adapter. Saving joins the adapter's orders back into the same comma format and returns it in
 * a PassInfo with RESULT_OK. setTime must run before initView, because initView reads sel_time to
 * decide which cells start checked.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.adapter.Lesson1to1TimeAdapter;
import com.misarix.coach.data.datainfo.LessonTime1to1TableInfo;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datainfo.TimeHalfInfo;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.utils.StrUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LessonTime1to1Act extends BaseAct {

	ListView lvList;
	TextView[] tvs = new TextView[7];
	TextView tv0, tv1, tv2, tv3, tv4, tv5, tv6;
	Lesson1to1TimeAdapter mAdapter;
	ArrayList<LessonTime1to1TableInfo> mInfos = new ArrayList<LessonTime1to1TableInfo>();
	Calendar calendar = new GregorianCalendar();
	String day = "";
	Date[] dates;// 一周的日期
	PassInfo passInfo;
	/**
	 * Parsed selections as day * 100 + hour, in the same form as each cell's time_int, so a plain
	 * equality test matches them.
	 */
	ArrayList<Integer> sel_time = new ArrayList<Integer>();
	/**
	 * Raw entries exactly as received, including malformed ones, which mark no cell; handed to the
	 * adapter unchanged.
	 */
	ArrayList<String> sel_order = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lessontime1to1);
		Bundle extras = this.getIntent().getExtras();
		if (extras != null && extras.containsKey("PassInfo")) {
			passInfo = (PassInfo) extras.get("PassInfo");
		}
		if (passInfo == null) {
			passInfo = new PassInfo();
		}
		setTime();
		initView();
	}

	void setTime() {
		// Input is a comma-separated list of "day#hour" entries, e.g. "2#9,0#14" gives sel_time
		// 209 and 14. An empty value yields no entry.
		String[] entries = StrUtil.isEmpty(passInfo.value) ? new String[0] : passInfo.value.split(",");
		for (int i = 0; i < entries.length; i++) {
			// Added before the format check, so an entry such as "5" stays in sel_order even
			// though it marks no cell.
			sel_order.add(entries[i]);
			String[] dayHour = entries[i].split("#");
			// This only checks the number of parts; a non-numeric part such as "a#9" makes
			// Integer.parseInt throw.
			if (dayHour.length == 2) {// 为了避免传过来的值错误
				int time = Integer.parseInt(dayHour[0]) * 100 + Integer.parseInt(dayHour[1]);
				sel_time.add(time);
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		topBar.setLeftBack();
		topBar.setTitle("授课时间");
		topBar.setRight("保存", 0, this);

		// Builds 19 rows, hours 5 through 23; each row holds seven cells keyed "h0" to "h6".
		for (int i = 5; i < 24; i++) {
			LessonTime1to1TableInfo row = new LessonTime1to1TableInfo();
			row.hour = i;
			for (int j = 0; j < tvs.length; j++) {
				TimeHalfInfo cell = new TimeHalfInfo();
				// Example: column 3 at hour 17 gives 317.
				cell.time_int = j * 100 + i;// 日序号 * 100 + 小时
				// Linear scan over the parsed selections; a duplicate entry just matches the same
				// cell again.
				for (int k = 0; k < sel_time.size(); k++) {
					if (sel_time.get(k) == cell.time_int) {
						cell.isCheck = true;
						break;
					}
				}
				row.hs.put("h" + j, cell);
			}
			mInfos.add(row);
		}

		tv0 = (TextView) findViewById(R.id.tv0);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tv5 = (TextView) findViewById(R.id.tv5);
		tv6 = (TextView) findViewById(R.id.tv6);
		tvs[0] = tv0;
		tvs[1] = tv1;
		tvs[2] = tv2;
		tvs[3] = tv3;
		tvs[4] = tv4;
		tvs[5] = tv5;
		tvs[6] = tv6;

		// Column i is today plus i days, so column 0 is always today and not a fixed weekday.
		calendar.setTime(new Date());
		dates = new Date[7];
		for (int i = 0; i < dates.length; i++) {
			dates[i] = calendar.getTime();
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		day = StrUtil.getDate("yyyyMMdd", dates[0]);

		lvList = (ListView) findViewById(R.id.lvList);
		mAdapter = new Lesson1to1TimeAdapter(this, mInfos, dates, sel_order);
		lvList.setAdapter(mAdapter);

		for (int i = 0; i < dates.length; i++) {
			// Header shows the weekday name, a line break, then the two-digit day of the month.
			tvs[i].setText(StrUtil.getWeekOfDate(dates[i], 1) + "\n" + StrUtil.getDate("dd", dates[i]));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.vRight) {
			PassInfo result = new PassInfo();
			String times = "";
			// Joins with commas and no trailing comma, so ["2#9","0#14"] gives "2#9,0#14", the
			// format setTime reads; an empty list gives "".
			for (int i = 0; i < mAdapter.orders.size(); i++) {
				if (i == mAdapter.orders.size() - 1) {
					times = times + mAdapter.orders.get(i);
				} else {
					times = times + mAdapter.orders.get(i) + ",";
				}
			}
			result.value = times;
			// The launching intent is reused as the result, with PassInfo overwritten by the new
			// value.
			Intent intent = this.getIntent();
			intent.putExtra("PassInfo", result);
			this.setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void notifyData(Object info) {
		super.notifyData(info);
		if (info instanceof StatusRet) {
		}
	}
}
