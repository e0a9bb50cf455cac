/*
 * Fragment for the coach's own page: it shows the avatar and nickname from the application's user
 * info, opens other screens from its rows, and checks orders by scanning a QR code. The scan flow
 * has three steps. The scanner result (request 100) is kept in the code field and sent as
 * SEL_ORDER. The returned OrderInfoRet opens a confirm dialog, and confirming sends the same code
 * again as CHECK_ORDER, whose StatusRet message is shown as a toast. Profile edits return through
 * request 1017 and redraw the header via setData.
 */
package com.misarix.coach.act;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.BaseFrg;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datareq.OrderCheckReq;
import com.misarix.coach.data.datareturn.OrderInfoRet;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.tools.AsyncImageLoader;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.utils.WarnUtil;
import com.example.qr_codescan.MipcaActivityCapture;

public class MyFrg extends BaseFrg {

    LinearLayout llHeader, llWallet, llOrder, llComment, llLesson, llFeedback, llSetting;
    ImageView ivHeader;
    TextView tvNick;

    /**
     * Public so that another class can ask for a redraw; onResume clears the flag and redraws the
     * header once, on the next resume after it was set.
     */
    public boolean needSetData = false;

    @Override
    protected void doInflaterView(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.my, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needSetData) {
            needSetData = false;
            setData();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("我的");
        topBar.setRight("", R.mipmap.ic_sao, this);

        llHeader = (LinearLayout) view.findViewById(R.id.llHeader);
        ivHeader = (ImageView) view.findViewById(R.id.ivHeader);
        tvNick = (TextView) view.findViewById(R.id.tvNick);
        llWallet = (LinearLayout) view.findViewById(R.id.llWallet);
        llOrder = (LinearLayout) view.findViewById(R.id.llOrder);
        llComment = (LinearLayout) view.findViewById(R.id.llComment);
        llLesson = (LinearLayout) view.findViewById(R.id.llLesson);
        llFeedback = (LinearLayout) view.findViewById(R.id.llFeedback);
        llSetting = (LinearLayout) view.findViewById(R.id.llSetting);

        llHeader.setOnClickListener(this);
        llWallet.setOnClickListener(this);
        llOrder.setOnClickListener(this);
        llComment.setOnClickListener(this);
        llLesson.setOnClickListener(this);
        llFeedback.setOnClickListener(this);
        llSetting.setOnClickListener(this);

        // The header is filled as soon as the views are found, so setData relies on initView
        // having set ivHeader and tvNick.
        setData();
    }

    void setData() {
        // The stored img value is added to the picture server's address; header_no is the image passed for
        // when there is no picture.
        asyncImageLoader.showImageAsyn(ivHeader, MyApplication.getInstance().getString(R.string.img_url) + "/app/" + MyApplication.getInstance().userInfo.img, R.mipmap.header_no);
        // An empty nickname shows placeholder text instead of a blank line.
        if (StrUtil.isEmpty(MyApplication.getInstance().userInfo.nickname)) {
            tvNick.setText("昵称");
        } else {
            tvNick.setText(MyApplication.getInstance().userInfo.nickname);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the branches below act only on this layout's
        // rows and the top bar's right button.
        super.onClick(v);
        if (v.getId() == R.id.llHeader) {//基本信息
            Intent intent = new Intent(getActivity(), UserInfoAct.class);
            // Started for a result so that an OK return under 1017 redraws the header in
            // onActivityResult.
            startActivityForResult(intent, 1017);
        } else if (v.getId() == R.id.llWallet) {
            Intent intent = new Intent(getActivity(), WalletAct.class);
            startActivity(intent);
        } else if (v.getId() == R.id.llOrder) {
            Intent intent = new Intent(getActivity(), MyOrderListAct.class);
            startActivity(intent);
        } else if (v.getId() == R.id.llComment) {
            Intent intent = new Intent(getActivity(), NoAct.class);
            // NoAct uses passInfo.value as its title, so this row opens an empty page titled with
            // that text.
            PassInfo passInfo = new PassInfo();
            passInfo.value = "我的评价";
            intent.putExtra("PassInfo", passInfo);
            startActivity(intent);
        } else if (v.getId() == R.id.llLesson) {
            Intent intent = new Intent(getActivity(), LessonAct.class);
            startActivity(intent);
        } else if (v.getId() == R.id.llFeedback) {
            Intent intent = new Intent(getActivity(), FeedbackAct.class);
            startActivity(intent);
        } else if (v.getId() == R.id.llSetting) {
            Intent intent = new Intent(getActivity(), SettingAct.class);
            startActivity(intent);
        } else if (v.getId() == R.id.vRight) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MipcaActivityCapture.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 100 sends the scanner's answer to the scan branch of onActivityResult.
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns that are not OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1017:
                    setData();
                    break;

                //扫码成功
                case 100:
                    // Kept in a field because the confirm dialog in notifyData sends the same code
                    // again after the lookup reply arrives.
                    code = data.getExtras().getString("result");
                    OrderCheckReq orderCheckReq = new OrderCheckReq(code);
                    HcHttpRequest.getInstance().doReq(REQCODE.SEL_ORDER, orderCheckReq, new OrderInfoRet(), this, getActivity());
                    break;
                default:
                    break;

            }
        }
    }

    /**
     * Field initializers run when the fragment is constructed, so this loader and code exist
     * before initView calls setData, even though they are declared down here.
     */
    AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

    @Override
    public void notifyData(Object ob) {
        super.notifyData(ob);
        if (ob instanceof StatusRet) {
            StatusRet statusRet = (StatusRet) ob;
            // SEL_ORDER replies arrive as OrderInfoRet, so only the CHECK_ORDER status is shown
            // here.
            if (statusRet.reqCode == REQCODE.CHECK_ORDER) {
                ToastUtil.showToast(statusRet.message);
            }
        } else if (ob instanceof OrderInfoRet) {//扫描二维码后确认提示
            final OrderInfoRet orderInfoRet = (OrderInfoRet) ob;

            // The message puts username, item name and course time on separate lines; the OK
            // listener then sends the stored code, not data from this reply.
            WarnUtil.Warn(getActivity(), orderInfoRet.orderInfo.username + "\n" + orderInfoRet.orderInfo.name + "\n" + orderInfoRet.orderInfo.coursetime, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    OrderCheckReq orderCheckReq = new OrderCheckReq(code);
                    HcHttpRequest.getInstance().doReq(REQCODE.CHECK_ORDER, orderCheckReq, new StatusRet(), MyFrg.this, getActivity());
                }
            });
        }
    }

    /**
     * Scanned value shared by the scan result and the confirm dialog; it stays empty until the
     * first successful scan.
     */
    String code = "";
}
