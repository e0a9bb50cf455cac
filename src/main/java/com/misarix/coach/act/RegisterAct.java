/*
 * Registers an account from a phone number, a password and a verification code. Tapping the
 * get-code text checks the phone number, swaps in the countdown label, starts the handler's
 * once-a-second countdown and sends a GET_VALCODE request. OK checks the phone, password and code
 * in that order and sends a RegisterReq. Every StatusRet reply is shown as a toast. Only the
 * REGISTER reply finishes the screen, handing the phone and password back to the caller with
 * RESULT_OK.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datareq.GetvalcodeReq;
import com.misarix.coach.data.datareq.RegisterReq;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;

public class RegisterAct extends BaseAct
{
    TextView tvGetValcode;
    TextView tvGetValcodeTime;
    Button btnOK;
    EditText etPhone;
    EditText etPwd;
    EditText etValcode;

    /**
     * Kept in fields so notifyData can return the values from the last OK press to the caller.
     */
    String phone = "";
    String pwd = "";

    /**
     * Seconds left in the countdown. The handler counts it down to zero and then resets it to 60.
     */
    int getValCodeTime = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        initView();
    }

    @Override
    protected void initView()
    {
        super.initView();
        topBar.setTitle("注册");
        topBar.setLeftBack();

        etPhone = (EditText) findViewById(R.id.etPhone);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etValcode = (EditText) findViewById(R.id.etValcode);
        tvGetValcode = (TextView) findViewById(R.id.tvGetValcode);
        tvGetValcodeTime = (TextView) findViewById(R.id.tvGetValcodeTime);
        btnOK = (Button) findViewById(R.id.btnOK);

        tvGetValcodeTime.setVisibility(View.GONE);
        tvGetValcode.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);

        if (v.getId() == R.id.vRight)
        {
            finish();
        } else if (v.getId() == R.id.tvGetValcode)
        {
            phone = etPhone.getText().toString().trim();

            // These are the same two phone checks that OK uses, so no code is requested for an
            // empty or malformed number.
            if (TextUtils.isEmpty(phone))
            {
                ToastUtil.showToast(R.string.need_phone_put_in);
            } else if (!StrUtil.isMobileNO(phone))
            {
                ToastUtil.showToast(R.string.not_phone_put_in);
            } else
            {
                tvGetValcode.setVisibility(View.GONE);
                tvGetValcodeTime.setVisibility(View.VISIBLE);
                // The first tick is sent at once, so the label shows 60 before the request goes
                // out.
                handler.sendEmptyMessage(H_GETVALCODETIME);

                GetvalcodeReq getvalcodeReq = new GetvalcodeReq(phone);
                HcHttpRequest.getInstance().doReq(REQCODE.GET_VALCODE, getvalcodeReq, new StatusRet(), this, this);
            }
        } else if (v.getId() == R.id.btnOK)
        {
            phone = etPhone.getText().toString().trim();
            pwd = etPwd.getText().toString().trim();
            String valcode = etValcode.getText().toString().trim();

            if (TextUtils.isEmpty(phone))
            {
                ToastUtil.showToast(R.string.need_phone_put_in);
            } else if (!StrUtil.isMobileNO(phone))
            {
                ToastUtil.showToast(R.string.not_phone_put_in);
            } else if (TextUtils.isEmpty(pwd))
            {
                ToastUtil.showToast(R.string.need_pwd_put_in);
            } else if (TextUtils.isEmpty(valcode))
            {
                ToastUtil.showToast(R.string.need_valcode_put_in);
            }else
            {
                RegisterReq registerReq = new RegisterReq(phone,pwd,valcode,0);
                HcHttpRequest.getInstance().doReq(REQCODE.REGISTER,registerReq,new StatusRet(),this,this);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The countdown stops with the screen.
        handler.removeMessages(H_GETVALCODETIME);
    }

    @Override
    public void notifyData(Object dataObj)
    {
        super.notifyData(dataObj);

        if(dataObj instanceof StatusRet)
        {
            StatusRet statusRet = (StatusRet) dataObj;
            ToastUtil.showToast(statusRet.message);
            // Other request codes, such as GET_VALCODE, only get the toast above.
            switch (statusRet.reqCode)
            {
                case REGISTER://注册返回
                    // Reusing getIntent carries back whatever extras the caller sent, plus phone
                    // and pwd.
                    Intent intent = getIntent();
                    intent.putExtra("phone",phone);
                    intent.putExtra("pwd",pwd);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }

    final int H_GETVALCODETIME = 101;
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == H_GETVALCODETIME)
            {
                // Trace: the label shows 60, then 59, down to 1. The tick after showing 1 finds 0,
                // resets the count to 60 and brings the get-code text back, about 60 seconds after
                // the tap.
                if (getValCodeTime > 0)
                {
                    tvGetValcodeTime.setText(getResources().getString(R.string.get_valcode_time, getValCodeTime));
                    getValCodeTime--;
                    handler.sendEmptyMessageDelayed(H_GETVALCODETIME, 1000);
                } else
                {
                    getValCodeTime = 60;
                    tvGetValcodeTime.setVisibility(View.GONE);
                    tvGetValcode.setVisibility(View.VISIBLE);
                }
            }
        }
    };
}
