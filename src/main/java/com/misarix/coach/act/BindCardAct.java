/*
 * A form that binds a bank card for the bank passed in the "BankInfo" extra. The city is picked on
 * CityListAct, started for result with code 1011, and its "PassInfo" value is shown in tvCity. The
 * OK button checks the card number and the city, then sends BIND_CARD with the bank id. A
 * BIND_CARD status reply shows its message, sets RESULT_OK and finishes, and the caller passes
 * that result back up the chain.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.BankInfo;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datareq.BindCardReq;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;

/**
 * 绑定银行卡
 */

public class BindCardAct extends BaseAct {

    LinearLayout llCity;
    TextView tvCity;
    EditText etIdNo;
    Button btnOK;

    BankInfo bankInfo = new BankInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bindcard);

        initView();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("BankInfo"))
                bankInfo = (BankInfo) bundle.get("BankInfo");
        }
        // bankInfo is null only when the extra exists but holds null. Without the extra, the field
        // keeps its initial empty BankInfo and the hint is still built from that object's name.
        if (null == bankInfo)
            bankInfo = new BankInfo();
        else {
            etIdNo.setHint("请输入" + bankInfo.name + "卡号");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1011:
                    // Only the "PassInfo" extra is read; a result without it leaves the city text
                    // unchanged.
                    Bundle bundle = data.getExtras();
                    if (null != bundle) {
                        PassInfo p = (PassInfo) bundle.get("PassInfo");
                        if (null != p) {
                            tvCity.setText(p.value);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("绑定银行卡");
        topBar.setLeftBack();

        llCity = (LinearLayout) findViewById(R.id.llCity);
        tvCity = (TextView) findViewById(R.id.tvCity);
        etIdNo = (EditText) findViewById(R.id.etIdNo);
        btnOK = (Button) findViewById(R.id.btnOK);

        llCity.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.llCity) {
            Intent intent = new Intent(this, CityListAct.class);
            startActivityForResult(intent, 1011);
        } else if (v.getId() == R.id.btnOK) {
            // Both values are trimmed, so whitespace-only input counts as empty. The card number
            // is checked first, and the first failed check shows a toast and sends nothing.
            String account = etIdNo.getText().toString().trim();
            String bankaddress = tvCity.getText().toString().trim();
            if (StrUtil.isEmpty(account)) {
                ToastUtil.showToast("请输入银行卡号");
            } else if (StrUtil.isEmpty(bankaddress)) {
                ToastUtil.showToast("请选择开户所在城市");
            } else {
                BindCardReq bindCardReq = new BindCardReq(account, bankaddress, bankInfo.id);
                HcHttpRequest.getInstance().doReq(REQCODE.BIND_CARD, bindCardReq, new StatusRet(), this, this);
            }
        }
    }

    @Override
    protected void notifyData(Object data) {
        super.notifyData(data);
        if (data instanceof StatusRet) {
            StatusRet statusRet = (StatusRet) data;
            // Only the BIND_CARD status closes the screen; a StatusRet for any other request code
            // is ignored here.
            if(statusRet.reqCode==REQCODE.BIND_CARD){
                ToastUtil.showToast(statusRet.message);
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
