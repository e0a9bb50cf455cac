/*
 * Changes the password after SMS verification. When a user is logged in, their phone number is
 * filled in and locked. The get-code link checks the phone number, swaps itself for a countdown
 * label, starts the handler ticking and sends GET_VALCODE. The OK button checks phone, password
 * and code in that order and sends CHANGE_PWD. Every status reply shows its message, but only the
 * CHANGE_PWD reply closes the screen.
 */
package com.misarix.coach.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datareq.ChangepwdReq;
import com.misarix.coach.data.datareq.GetvalcodeReq;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;

/**
 * 更改密码
 */
public class ChangePwdAct extends BaseAct {

    EditText etPhone, etPwd, etValcode;
    TextView tvGetValcode, tvGetValcodeTime;
    Button btnOK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changepwd);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("更改密码");
        topBar.setLeftBack();

        etPhone = (EditText) findViewById(R.id.etPhone);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etValcode = (EditText) findViewById(R.id.etValcode);
        tvGetValcode = (TextView) findViewById(R.id.tvGetValcode);
        tvGetValcodeTime = (TextView) findViewById(R.id.tvGetValcodeTime);
        btnOK = (Button) findViewById(R.id.btnOK);

        // The countdown label starts hidden and appears only while a code request is counting
        // down.
        tvGetValcodeTime.setVisibility(View.GONE);

        if (MyApplication.getInstance().isLogin()) {
            etPhone.setText(MyApplication.getInstance().userInfo.tel);

            // Locking the field keeps the password change tied to the logged-in user's own number.
            etPhone.setFocusable(false);
            etPhone.setEnabled(false);
        }

        tvGetValcode.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.tvGetValcode) {
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(R.string.need_phone_put_in);
            } else if (!StrUtil.isMobileNO(phone)) {
                ToastUtil.showToast(R.string.not_phone_put_in);
            } else {
                // Hiding the link stops another code from being requested until the countdown
                // ends.
                tvGetValcode.setVisibility(View.GONE);
                tvGetValcodeTime.setVisibility(View.VISIBLE);
                // The first tick is sent at once so the label shows 60 right away, not one second
                // later.
                handler.sendEmptyMessage(101);
                GetvalcodeReq getvalcodeReq = new GetvalcodeReq(phone);
                HcHttpRequest.getInstance().doReq(REQCODE.GET_VALCODE, getvalcodeReq, new StatusRet(), this, this);
            }
        } else if (v.getId() == R.id.btnOK) {
            String phone = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            String valcode = etValcode.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showToast(R.string.need_phone_put_in);
            } else if (!StrUtil.isMobileNO(phone)) {
                ToastUtil.showToast(R.string.not_phone_put_in);
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.showToast(R.string.need_pwd_put_in);
            } else if (TextUtils.isEmpty(valcode)) {
                ToastUtil.showToast(R.string.need_valcode_put_in);
            } else {
                ChangepwdReq changepwdReq = new ChangepwdReq(phone, pwd, valcode, 0);
                HcHttpRequest.getInstance().doReq(REQCODE.CHANGE_PWD, changepwdReq, new StatusRet(), this, this);
            }
        }
    }

    /**
     * Seconds left on the countdown. It is shown and then decremented on each tick, and reset to
     * 60 when it reaches 0.
     */
    int getValCodeTime = 60;
    // 验证码倒计时，每秒刷新一次
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // Trace: ticks at 0 s, 1 s, and so on show 60, 59, down to 1. At 60 s the count is
                // 0, so the label hides and the link returns.
                if (getValCodeTime > 0) {
                    tvGetValcodeTime.setText(getResources().getString(R.string.get_valcode_time,
                            getValCodeTime));
                    getValCodeTime--;
                    handler.sendEmptyMessageDelayed(101, 1000);
                } else {
                    // Resetting here lets the next code request count down from 60 again.
                    getValCodeTime = 60;
                    tvGetValcodeTime.setVisibility(View.GONE);
                    tvGetValcode.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown stops with the screen.
        handler.removeMessages(101);
    }

    @Override
    public void notifyData(Object data) {
        super.notifyData(data);

        if (data instanceof StatusRet) {
            StatusRet statusRet = (StatusRet) data;
            ToastUtil.showToast(statusRet.message);

            // A GET_VALCODE reply only shows its message and leaves the screen open so the code
            // can be entered.
            if (statusRet.reqCode == REQCODE.CHANGE_PWD) {
                finish();
            }
        }
    }
}
