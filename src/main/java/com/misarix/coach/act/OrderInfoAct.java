/*
 * Shows the full details of one order. The caller passes an OrderInfo extra, but only its
 * transactionid is used, to request the order from the server. The reply in notifyData fills the
 * views and hides rows whose data is empty or not needed. Without the extra no request is made and
 * the views keep their layout defaults.
 */
package com.misarix.coach.act;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.OrderInfo;
import com.misarix.coach.data.datareq.OrderInfoReq;
import com.misarix.coach.data.datareturn.OrderInfoRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.StrUtil;

public class OrderInfoAct extends BaseAct {

    OrderInfo orderInfo;
    OrderInfoRet orderInfoRet;
    TextView tvStatus, tvName, tvTime2, tvCoach, tvPrice, tvPwd, tvUsed, tvNo, tvPhone, tvTime, tvTotal2;
    LinearLayout llTime2, llCoach, llPwd, llTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderinfo);
        initView();

        Bundle bundle = getIntent().getExtras();
        // A missing extra leaves orderInfo null, which skips the request and puts an empty
        // OrderInfo in its place.
        if (bundle != null && bundle.containsKey("OrderInfo")) {
            orderInfo = (OrderInfo) bundle.get("OrderInfo");
        }
        if (orderInfo != null) {
            initData();
        } else {
            orderInfo = new OrderInfo();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("订单详情");
        topBar.setLeftBack();

        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvName = (TextView) findViewById(R.id.tvName);
        llTime2 = (LinearLayout) findViewById(R.id.llTime2);
        tvTime2 = (TextView) findViewById(R.id.tvTime2);
        llCoach = (LinearLayout) findViewById(R.id.llCoach);
        tvCoach = (TextView) findViewById(R.id.tvCoach);
        tvPrice = (TextView) findViewById(R.id.tvPrice);
        llPwd = (LinearLayout) findViewById(R.id.llPwd);
        tvPwd = (TextView) findViewById(R.id.tvPwd);
        tvUsed = (TextView) findViewById(R.id.tvUsed);
        tvNo = (TextView) findViewById(R.id.tvNo);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        llTime = (LinearLayout) findViewById(R.id.llTime);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvTotal2 = (TextView) findViewById(R.id.tvTotal2);
    }

    void initData() {
        OrderInfoReq orderInfoReq = new OrderInfoReq(orderInfo.transactionid);
        HcHttpRequest.getInstance().doReq(REQCODE.COACH_ORDER_INFO, orderInfoReq, new OrderInfoRet(), this, this);
    }

    /**
     * Turns a comma-separated string into one item per line: "9:00,10:00,11:00" becomes three
     * lines with no trailing newline. String.split drops trailing empty parts, so "a,b," gives
     * only two lines.
     */
    private void setTime2(String str2) {
        String[] temp = str2.split(",");
        String time2 = "";
        for (int i = 0; i < temp.length; i++) {
            if (i == temp.length - 1) {
                time2 += temp[i];
            } else {
                time2 += temp[i] + "\n";
            }
        }
        tvTime2.setText(time2);
    }

    @Override
    public void notifyData(Object ob) {
        super.notifyData(ob);
        if (ob instanceof OrderInfoRet) {
            orderInfoRet = (OrderInfoRet) ob;
            tvStatus.setText(orderInfoRet.orderInfo.orderformflagname);
            tvName.setText(orderInfoRet.orderInfo.name);
            // The second time row shows course times for type 2 and subject names for type 1; for
            // any other type it is neither filled nor hidden.
            if (orderInfoRet.orderInfo.entitytype == 2) {//课程
                if (!StrUtil.isEmpty(orderInfoRet.orderInfo.coursetime)) {
                    setTime2(orderInfoRet.orderInfo.coursetime);
                } else {
                    llTime2.setVisibility(View.GONE);
                }
            } else if (orderInfoRet.orderInfo.entitytype == 1) {
                if (!StrUtil.isEmpty(orderInfoRet.orderInfo.subjectname)) {
                    setTime2(orderInfoRet.orderInfo.subjectname);
                } else {
                    llTime2.setVisibility(View.GONE);
                }
            }
            // An empty coach name hides the whole coach row.
            if (!StrUtil.isEmpty(orderInfoRet.orderInfo.coachname)) {
                tvCoach.setText(orderInfoRet.orderInfo.coachname);
            } else {
                llCoach.setVisibility(View.GONE);
            }
            tvPrice.setText("¥" + orderInfoRet.orderInfo.price);
            // used == -1 hides the code row. Otherwise the code and StrUtil.getUsedStr's text are
            // shown, grey for 1 and green for 0, and any other value keeps the layout's colour.
            if (orderInfoRet.orderInfo.used == -1) {
                llPwd.setVisibility(View.GONE);
            } else {
                tvPwd.setText(orderInfoRet.orderInfo.verifycode);
                tvUsed.setText(StrUtil.getUsedStr(orderInfoRet.orderInfo.used));
                if (orderInfoRet.orderInfo.used == 1) {
                    tvUsed.setTextColor(getResources().getColor(R.color.text_gray));
                } else if (orderInfoRet.orderInfo.used == 0) {
                    tvUsed.setTextColor(getResources().getColor(R.color.text_green));
                }
            }
            // Order number and phone are set without an empty check, so empty values show as blank
            // text.
            tvNo.setText(orderInfoRet.orderInfo.ordenno);
            tvPhone.setText(orderInfoRet.orderInfo.tel);
            // A missing payment time hides its whole row rather than showing an empty field.
            if (!StrUtil.isEmpty(orderInfoRet.orderInfo.paymenttime)) {
                tvTime.setText(orderInfoRet.orderInfo.paymenttime);
            } else {
                llTime.setVisibility(View.GONE);
            }
            // The same price appears twice: with a ¥ prefix above and with a 元 suffix here.
            tvTotal2.setText(orderInfoRet.orderInfo.price + "元");
        }
    }
}
