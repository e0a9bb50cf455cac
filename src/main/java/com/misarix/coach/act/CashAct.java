/*
 * The withdrawal screen. initData requests CASH_INFO, whose reply supplies the account id and
 * either the bound card and amount or a prompt to bind a card. Tapping the account row opens
 * BankListAct with code 1013, and an OK result there fetches CASH_INFO again. The OK button sends
 * CASH with the current account id, and a CashSucRet reply opens CashSucAct with that reply and
 * closes this screen with RESULT_OK.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datareq.CashReq;
import com.misarix.coach.data.datareq.CommonReq;
import com.misarix.coach.data.datareturn.CashInfoRet;
import com.misarix.coach.data.datareturn.CashSucRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;

/**
 * 选择提现账户
 */

public class CashAct extends BaseAct {

    LinearLayout ll0;
    TextView tvName, tvTime, tvPrice;
    Button btnOK;

    /**
     * Stays 0 until a CASH_INFO reply arrives, so pressing OK before then sends a CASH request
     * with account id 0.
     */
    int accountid = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash);

        initView();

        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1013: // bind card
                    initData();
                    break;
            }
        }
    }

    void initData() {
        CommonReq commonReq = new CommonReq(true);
        HcHttpRequest.getInstance().doReq(REQCODE.CASH_INFO, commonReq, new CashInfoRet(), this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("选择提现");
        topBar.setLeftBack();

        ll0 = (LinearLayout) findViewById(R.id.ll0);
        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        btnOK = (Button) findViewById(R.id.btnOK);

        ll0.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll0) {
            Intent intent = new Intent(this, BankListAct.class);
            startActivityForResult(intent, 1013);
        } else if (v.getId() == R.id.btnOK) {
            CashReq cashReq = new CashReq(accountid);
            HcHttpRequest.getInstance().doReq(REQCODE.CASH, cashReq, new CashSucRet(), this, this);
        }
    }

    @Override
    public void notifyData(Object data) {
        super.notifyData(data);
        if (data instanceof CashInfoRet) {
            CashInfoRet cashInfoRet = (CashInfoRet) data;

            // The id is taken from every reply, including replies that report no bound card.
            accountid = cashInfoRet.accountid;
            // When no card is bound, tvPrice is not touched and keeps whatever text it already
            // had.
            if(StrUtil.isEmpty(cashInfoRet.account)){
                tvName.setText("未绑定银行卡");
                tvTime.setText("请先绑定银行卡");
            }else {
                tvName.setText(cashInfoRet.bankname + "(" + cashInfoRet.account + ")");
                tvTime.setText(cashInfoRet.arrivaltime + "前到帐");
                tvPrice.setText(cashInfoRet.price + "");
            }

        } else if (data instanceof CashSucRet) {
            CashSucRet cashSucRet = (CashSucRet) data;
            ToastUtil.showToast(cashSucRet.message);
            Intent intent = new Intent(this, CashSucAct.class);
            // The reply object is passed whole and read back by CashSucAct under the same key.
            intent.putExtra("CashSucRet", cashSucRet);
            startActivity(intent);

            // The result is set before finishing so the caller receives OK even though another
            // screen is opened first.
            setResult(RESULT_OK);
            finish();
        }
    }
}
