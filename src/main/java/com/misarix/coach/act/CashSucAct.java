/*
 * Shows the outcome of a withdrawal from the CashSucRet passed as the "CashSucRet" extra: the bank
 * and account, the arrival time and the amount. The OK button only closes the screen.
 */
package com.misarix.coach.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.datareturn.CashSucRet;

public class CashSucAct extends BaseAct {

    TextView tvName, tvTime, tvPrice;
    Button btnOK;

    CashSucRet cashSucRet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashsuc);

        initView();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("CashSucRet"))
                cashSucRet = (CashSucRet) bundle.get("CashSucRet");
        }
        // Without the extra, the views keep their layout text and an empty CashSucRet is stored
        // instead of null.
        if (null != cashSucRet)
            setData();
        else
            cashSucRet = new CashSucRet();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("提现详情");
        topBar.setLeftBack();

        tvName = (TextView) findViewById(R.id.tvName);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        btnOK = (Button) findViewById(R.id.btnOK);

        btnOK.setOnClickListener(this);
    }

    void setData() {
        tvName.setText(cashSucRet.bankname + " 尾号" + cashSucRet.account);
        tvTime.setText("提现申请已转交，" + cashSucRet.arrivaltime + "前到帐");
        // The price is shown with a currency sign placed before the value.
        tvPrice.setText("¥" + cashSucRet.price);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnOK) {
            finish();
        }
    }
}
