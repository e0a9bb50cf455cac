/*
 * Login screen that checks the phone number and password, then sends a LOGIN request through
 * HcHttpRequest with this activity as the callback. A UserInfo reply is stored through
 * StrUtil.setLogin, an "IF_Login" broadcast is sent, and RESULT_OK is set for the caller. The
 * register link is opened for request 999. If it returns a phone and password, they are filled in
 * and the login is sent at once.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datareq.LoginReq;
import com.misarix.coach.data.datareturn.UserInfo;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;

public class LoginAct extends BaseAct {

	EditText etPhone, etPwd;
	TextView tvForgetPwd;
	Button btnOK;
	PassInfo passInfo;
	String phone = "", pwd = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		initView();
		Bundle extras = this.getIntent().getExtras();
		if (extras != null && extras.containsKey("PassInfo")) {
			passInfo = (PassInfo) extras.get("PassInfo");
		}
		// After this passInfo is never null, which notifyData relies on when it reads
		// passInfo.type.
		if (passInfo == null) {
			passInfo = new PassInfo();
		}

	}

	@Override
	protected void initView() {
		super.initView();
		topBar.setTitle("登录");
		topBar.setRight("注册", 0, this);

		etPhone = (EditText) findViewById(R.id.etPhone);
		etPwd = (EditText) findViewById(R.id.etPwd);
		tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
		btnOK = (Button) findViewById(R.id.btnOK);

		tvForgetPwd.setOnClickListener(this);
		btnOK.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && requestCode == 999) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null && extras.containsKey("phone") && extras.containsKey("pwd")) {
					phone = extras.getString("phone");
					pwd = extras.getString("pwd");
					etPhone.setText(phone);
					etPwd.setText(pwd);
					// This path sends the login without the format checks that the OK button
					// applies.
					doLogin(0, phone, pwd);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btnOK) {
			// Checks run in order: empty phone, phone format via StrUtil.isMobileNO, empty
			// password; the first failure shows a toast and no request is sent.
			phone = etPhone.getText().toString().trim();
			pwd = etPwd.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				ToastUtil.showToast("请输入手机号");
			} else if (!StrUtil.isMobileNO(phone)) {
				ToastUtil.showToast("您输入的手机号不合法");
			} else if (TextUtils.isEmpty(pwd)) {
				ToastUtil.showToast("请输入密码");
			} else {
				doLogin(0, phone, pwd);
			}
		} else if (v.getId() == R.id.vRight) {
			startActivityForResult(new Intent(LoginAct.this, RegisterAct.class), 999);
		} else if (v.getId() == R.id.tvForgetPwd) {
			startActivity(new Intent(this, ChangePwdAct.class));
		}
	}

	@Override
	public void notifyData(Object data) {
		super.notifyData(data);
		if (data instanceof UserInfo) {
			// LoadAct's request 998 reads this result when the screen closes.
			setResult(RESULT_OK);
			UserInfo retInfo = (UserInfo) data;
			StrUtil.setLogin(retInfo);
			MyApplication.getInstance().removeAct(this);
			LoginAct.this.sendBroadcast(new Intent("IF_Login"));
			// Only type 1 opens the main screen and finishes here; for any other type this method
			// leaves the screen open.
			if (passInfo.type == 1) {
				startActivity(new Intent(this, MainGroupFact.class));
				finish();
			}
		}
	}

	private void doLogin(int logintype, String phone, String pwd) {
		LoginReq req = new LoginReq(phone, pwd, logintype);
		// Every call here passes logintype 0; the UserInfo passed in is the reply type that
		// notifyData checks for.
		HcHttpRequest.getInstance().doReq(REQCODE.LOGIN, req, new UserInfo(logintype), this, this);
	}

}
