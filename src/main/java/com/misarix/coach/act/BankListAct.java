/*
 * Lists the banks the user can withdraw to. A BANK_LIST request goes out in onCreate, and the
 * response fills mInfos, the list that backs the adapter. When a screen started for result with
 * code 1012 returns OK, this screen also reports OK and closes, which lets CashAct reload its
 * account data.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.adapter.BankListAdapter;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.BankInfo;
import com.misarix.coach.data.datareq.CommonReq;
import com.misarix.coach.data.datareturn.BankListRet;
import com.misarix.coach.http.HcHttpRequest;

import java.util.ArrayList;

public class BankListAct extends BaseAct {

    /**
     * 获取到LayoutInflater
     */
    LayoutInflater layoutInflater;
    ListView lvList;

    BankListAdapter mAdapter;
    /**
     * The adapter is given this same list, so each change to it must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<BankInfo> mInfos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banklist);

        layoutInflater = getLayoutInflater();

        initView();

        CommonReq commonReq = new CommonReq(true);
        // Sent after initView so the adapter already exists when the response reaches notifyData.
        HcHttpRequest.getInstance().doReq(REQCODE.BANK_LIST, commonReq, new BankListRet(), this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1012:// bind card
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("选择提现");
        topBar.setLeftBack();

        lvList = (ListView) findViewById(R.id.lvList);

        mAdapter=new BankListAdapter(this,mInfos,asyncImageLoader);
        lvList.setAdapter(mAdapter);
    }

    @Override
    public void notifyData(Object data) {
        super.notifyData(data);
        if(data instanceof BankListRet){
            BankListRet bankListRet=(BankListRet) data;

            // Appends without clearing, so a second BANK_LIST response would show every bank
            // twice.
            mInfos.addAll(bankListRet.banks);
            mAdapter.notifyDataSetChanged();
        }
    }
}
