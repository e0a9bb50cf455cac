/*
 * Shows a fixed list of cities and returns the chosen one to the screen that opened it. onCreate
 * builds the list through initView, then takes the PassInfo passed under the "PassInfo" extra or
 * makes a new one. When the adapter reports a pick through onCitySel, the city's code and name are
 * written into that PassInfo. It is put back on the same intent and returned with RESULT_OK before
 * the screen closes.
 */
package com.misarix.coach.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.adapter.CityListAdapter;
import com.misarix.coach.data.datainfo.CityInfo;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.iinterface.ICityListOnSel;

import java.util.ArrayList;

public class CityListAct extends BaseAct implements ICityListOnSel {

	ListView lvList;
	LayoutInflater layoutInflater;
	CityListAdapter mAdapter;
	ArrayList<CityInfo> mInfos = new ArrayList<>();
	PassInfo passInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citylist);
		layoutInflater = getLayoutInflater();
		initView();

		Bundle bundle = getIntent().getExtras();
		if (null != bundle && bundle.containsKey("PassInfo")) {
			passInfo = (PassInfo) bundle.get("PassInfo");
		}

		// A caller that passes no "PassInfo" extra still gets one back, so onCitySel never writes
		// into null.
		if (null == passInfo) {
			passInfo = new PassInfo();
		}
	}

	@Override
	protected void initView() {
		super.initView();
		topBar.setTitle("所在地");
		topBar.setLeftBack();

		lvList = (ListView) findViewById(R.id.lvList);
		mInfos.add(new CityInfo(1, "杭州"));
		mInfos.add(new CityInfo(1, "上海"));
		mInfos.add(new CityInfo(1, "南京"));
		mInfos.add(new CityInfo(1, "厦门"));

		mAdapter = new CityListAdapter(this, mInfos);
		lvList.setAdapter(mAdapter);
	}

	@Override
	public void onCitySel(CityInfo cityInfo) {
		// key carries the city code and value the display name, and both go back under the same
		// "PassInfo" extra the caller sent.
		passInfo.key = cityInfo.citycode;
		passInfo.value = cityInfo.cityname;
		Intent intent = getIntent();
		intent.putExtra("PassInfo", passInfo);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
