/*
 * Shows the wallet screen: balance, withdrawable amount and a paged history list fed by WALLET
 * requests. initData sends the current page, and notifyData takes each WalletListRet back. It
 * fills the two amounts, replaces or appends rows in mInfos (the list the adapter shares) and
 * moves page on or sets it to -1. refreshData and a finished withdrawal restart at page 0, and
 * moreData asks for the next page only while page is not -1.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.misarix.coach.BaseAct_PtrView;
import com.misarix.coach.R;
import com.misarix.coach.adapter.WalletListAdapter;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.WallethistoryInfo;
import com.misarix.coach.data.datareq.WalletReq;
import com.misarix.coach.data.datareturn.WalletListRet;
import com.misarix.coach.http.HcHttpRequest;

import java.util.ArrayList;

/**
 * Wallet: balance, withdrawable amount and the history, 10 rows a page; the way to withdrawal.
 */
public class WalletAct extends BaseAct_PtrView {

    /**
     * Shared with WalletListAdapter by reference, so changing it and then calling
     * notifyDataSetChanged is what updates the list.
     */
    ArrayList<WallethistoryInfo> mInfos = new ArrayList<>();
    WalletListAdapter mAdapter;
    ListView lvList;
    TextView tvPrice, tvCashPrice;
    Button btnCash;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet);
        initView();
        initData();
    }

    /**
     * Sends the request for whatever page holds now; the reply arrives in notifyData, which is
     * where page advances.
     */
    void initData() {
        WalletReq walletReq = new WalletReq(page);
        HcHttpRequest.getInstance().doReq(REQCODE.WALLET, walletReq, new WalletListRet(), this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("我的钱包");
        topBar.setLeftBack();

        tvPrice = (TextView) findViewById(R.id.tvPrice);
        tvCashPrice = (TextView) findViewById(R.id.tvCashPrice);
        btnCash = (Button) findViewById(R.id.btnCash);
        lvList = (ListView) findViewById(R.id.lvList);
        mAdapter = new WalletListAdapter(this, mInfos);
        lvList.setAdapter(mAdapter);

        btnCash.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A withdrawal changes the amounts, so the wallet reloads from page 0.
        if (resultCode == RESULT_OK && requestCode == 1014) {
            refreshData();
        }
    }

    @Override
    protected void refreshData() {
        page = 0;
        initData();
    }

    @Override
    protected void moreData() {
        // -1 marks that the last page was reached, so pulling for more does nothing until a
        // refresh resets page to 0.
        if (page >= 0) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnCash) {
            Intent intent = new Intent(this, CashAct.class);
            startActivityForResult(intent, 1014);
        }
    }

    @Override
    public void notifyData(Object ob) {
        super.notifyData(ob);
        if (ob instanceof WalletListRet) {
            WalletListRet walletListRet = (WalletListRet) ob;
            // Both amounts are set from every reply, whatever page it answered.
            tvPrice.setText(walletListRet.price + "");
            tvCashPrice.setText(walletListRet.cashprice + "");

            // There is no refresh code for the wallet: a page-0 reply (first load or refresh)
            // replaces the rows, later pages are appended.
            if (page == 0) {
                mInfos.clear();
            }
            mInfos.addAll(walletListRet.wallethistorys);
            mAdapter.notifyDataSetChanged();

            // 10 rows count as a full page, so the next one is tried; fewer ends paging.
            if (walletListRet.wallethistorys.size() >= 10) {
                // Example: page 0 returns 10 rows, so page becomes 1 and the next pull asks for
                // page 1; if that returns 7 rows, page becomes -1.
                page++;
            } else {
                page = -1;
            }
        }
    }
}
