/*
 * Lists the coach's orders page by page, filtered by one of four check boxes that map to status
 * -99, 1, 2 and 3. The status and page fields are shared by every request. Changing the filter
 * clears the list and restarts at page 0, pull-to-refresh reloads page 0 and replaces the rows,
 * and moreData appends the next page until a short reply sets page to -1. A broadcast receiver
 * listens for "IF_OrderListRefresh" while the activity exists, and the needRefresh flag lets a
 * later onResume reset the filter to the first box and reload.
 */
package com.misarix.coach.act;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.misarix.coach.BaseAct_PtrView;
import com.misarix.coach.R;
import com.misarix.coach.adapter.OrderListAdapter;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.OrderInfo;
import com.misarix.coach.data.datareq.OrderListReq;
import com.misarix.coach.data.datareturn.OrderListRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.receiver.MyReceiver;
import com.misarix.coach.utils.ViewUtil;

import java.util.ArrayList;

public class MyOrderListAct extends BaseAct_PtrView {

    ArrayList<OrderInfo> mInfos = new ArrayList<>();
    OrderListAdapter mAdapter;
    ListView lvList;
    CheckBox cb0, cb1, cb2, cb3;
    CheckBox[] cbs = new CheckBox[4];
    /**
     * status -99 is the first box's filter and the default; page is the next page to request, or
     * -1 when no more remain.
     */
    int page, status = -99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorderlist);
        initView();
        initData(REQCODE.COACH_ORDER_LIST);

        IntentFilter filter = new IntentFilter();
        filter.addAction("IF_OrderListRefresh");
        // Paired with the unregister call in onDestroy.
        registerReceiver(mReceiver, filter);
    }

    public boolean needRefresh = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            needRefresh = false;
            // Only a logged-in user gets the reload; otherwise the flag is still cleared and
            // nothing is fetched.
            if (ViewUtil.isLogin()) {
                status = -99;
                ViewUtil.setCbs(cbs, 0);
                changeData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            try {
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                // Only the not-registered case is swallowed, so a second removal does not crash;
                // any other IllegalArgumentException is rethrown.
                if (e.getMessage().contains("Receiver not registered")) {

                } else {
                    throw e;
                }
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("我的订单");
        topBar.setLeftBack();

        cb0 = (CheckBox) findViewById(R.id.cb0);
        cb1 = (CheckBox) findViewById(R.id.cb1);
        cb2 = (CheckBox) findViewById(R.id.cb2);
        cb3 = (CheckBox) findViewById(R.id.cb3);

        cb0.setTag(R.id.cb0, 1001);
        cb1.setTag(R.id.cb1, 1001);
        cb2.setTag(R.id.cb2, 1001);
        cb3.setTag(R.id.cb3, 1001);

        cbs[0] = cb0;
        cbs[1] = cb1;
        cbs[2] = cb2;
        cbs[3] = cb3;

        lvList = (ListView) findViewById(R.id.lvList);
        mAdapter = new OrderListAdapter(this, mInfos, asyncImageLoader);
        lvList.setAdapter(mAdapter);

        cb0.setOnClickListener(this);
        cb1.setOnClickListener(this);
        cb2.setOnClickListener(this);
        cb3.setOnClickListener(this);
    }

    @Override
    protected void refreshData() {
        page = 0;
        initData(REQCODE.COACH_ORDER_LIST_REFRESH);
    }

    protected void changeData() {
        // The old filter's rows are removed at once, before the reply arrives. The plain list code
        // is used because appending to an empty list gives the same result as replacing it.
        mInfos.clear();
        mAdapter.notifyDataSetChanged();
        page = 0;
        initData(REQCODE.COACH_ORDER_LIST);
    }

    @Override
    protected void moreData() {
        if (page >= 0) {
            initData(REQCODE.COACH_ORDER_LIST);
        }
    }

    void initData(REQCODE reqcode) {
        OrderListReq orderListReq = new OrderListReq(status, page);
        HcHttpRequest.getInstance().doReq(reqcode, orderListReq, new OrderListRet(), this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb0:
                // A reload happens only when the tapped box ends up checked, and ViewUtil.setCbs
                // is called with this box's index either way.
                if (cb0.isChecked()) {
                    status = -99;
                    changeData();
                }
                ViewUtil.setCbs(cbs, 0);
                break;
            case R.id.cb1:
                if (cb1.isChecked()) {
                    status = 1;
                    changeData();
                }
                ViewUtil.setCbs(cbs, 1);
                break;
            case R.id.cb2:
                if (cb2.isChecked()) {
                    status = 2;
                    changeData();
                }
                ViewUtil.setCbs(cbs, 2);
                break;
            case R.id.cb3:
                if (cb3.isChecked()) {
                    status = 3;
                    changeData();
                }
                ViewUtil.setCbs(cbs, 3);
                break;
        }
    }

    @Override
    public void notifyData(Object ob) {
        super.notifyData(ob);
        if (ob instanceof OrderListRet) {
            OrderListRet orderListRet = (OrderListRet) ob;
            if (orderListRet.reqCode == REQCODE.COACH_ORDER_LIST_REFRESH) {
                mInfos.clear();
            }
            mInfos.addAll(orderListRet.orders);
            mAdapter.notifyDataSetChanged();

            // Example: 10 orders on page 2 move page to 3, while 4 orders set page to -1 and stop
            // moreData.
            if (orderListRet.orders.size() >= 10) {
                page++;
            } else {
                page = -1;
            }
        }
    }

    /**
     * Created with the activity, so it is not null when onCreate registers it.
     */
    MyReceiver mReceiver = new MyReceiver();

}
