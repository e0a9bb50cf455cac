package com.misarix.coach.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.utils.StrUtil;

/**
 * Address picker: starts from the passed address, or the current location's one, and returns the
 * edited text as PassInfo.value with RESULT_OK.
 */
public class MapAct extends BaseAct {

	EditText etAddress;
	PassInfo passInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		initView();

		// The caller's PassInfo arrives in the "PassInfo" extra. Without one, a fresh PassInfo is
		// used, so onClick always has an object to fill.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle && bundle.containsKey("PassInfo")) {
			passInfo = (PassInfo) bundle.get("PassInfo");
		}
		if (null == passInfo) {
			passInfo = new PassInfo();
		}

		String address = passInfo.value;
		// An empty passed value falls back to the current location's address.
		if (StrUtil.isEmpty(address)) {
			address = MyApplication.getInstance().locInfo.address;
		}
		etAddress.setText(address);
	}

	@Override
	protected void initView() {
		super.initView();
		topBar.setTitle("选择地址");
		topBar.setLeftBack();
		topBar.setRight("确定", 0, this);
		etAddress = (EditText) findViewById(R.id.etAddress);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.vRight) {
			// Trimmed text is returned as it stands, even when it is empty.
			passInfo.value = etAddress.getText().toString().trim();
			// The launching intent goes back, carrying the caller's PassInfo with the new value.
			Intent intent = getIntent();
			intent.putExtra("PassInfo", passInfo);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
}
