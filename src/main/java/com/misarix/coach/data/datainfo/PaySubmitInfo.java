/*
 * Holds the six text parameters for submitting a payment. It can be built from a JSON payment
 * block (as OrderInfo does), from explicit values, or from a parcel. All six strings cross a
 * parcel in the order subject, body, price, notify_url, it_b_pay, out_trade_no, and
 * createFromParcel reads them back in that same order.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 支付参数 */
public class PaySubmitInfo implements Parcelable {
    public String subject = "";//订单名称※
    public String body = "";
    public String price = "";//付款金额
    public String notify_url = "";//接受支付宝交易通知地址
    public String it_b_pay = "";//付款时间
    public String out_trade_no = "";//订单号※

    /**
     * Private, so outside code builds instances only through the JSON or six-value constructors;
     * the nested CREATOR can still use it.
     */
    private PaySubmitInfo() {
    }

    public PaySubmitInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        subject = StrUtil.optJSONString(jsonObject, "subject");
        body = StrUtil.optJSONString(jsonObject, "body");
        // The amount comes from total_fee, so a payload with only a price key does not fill this
        // field.
        price = StrUtil.optJSONString(jsonObject, "total_fee");
        notify_url = StrUtil.optJSONString(jsonObject, "notify_url");
        it_b_pay = StrUtil.optJSONString(jsonObject, "it_b_pay");
        out_trade_no = StrUtil.optJSONString(jsonObject, "out_trade_no");
    }

    /**
     * Stores the arguments as given, including null, with no parsing or checks.
     */
    public PaySubmitInfo(String subject, String body, String price, String notify_url, String it_b_pay, String out_trade_no) {
        this.subject = subject;
        this.body = body;
        this.price = price;
        this.notify_url = notify_url;
        this.it_b_pay = it_b_pay;
        this.out_trade_no = out_trade_no;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subject);
        dest.writeString(body);
        dest.writeString(price);
        dest.writeString(notify_url);
        dest.writeString(it_b_pay);
        dest.writeString(out_trade_no);
    }

    public static final Creator<PaySubmitInfo> CREATOR = new Creator<PaySubmitInfo>() {

        @Override
        public PaySubmitInfo createFromParcel(Parcel source) {
            PaySubmitInfo data = new PaySubmitInfo();
            data.subject = source.readString();
            data.body = source.readString();
            data.price = source.readString();
            data.notify_url = source.readString();
            data.it_b_pay = source.readString();
            data.out_trade_no = source.readString();
            return data;
        }

        @Override
        public PaySubmitInfo[] newArray(int size) {
            return null;
        }
    };
}
