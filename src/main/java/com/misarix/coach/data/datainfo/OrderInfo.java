/*
 * Holds an order parsed from JSON with camelCase keys, plus an optional nested payment block
 * parsed into PaySubmitInfo. Its Parcelable form carries only transactionid and price, so a
 * receiver gets those two values, every other field at its default, and paySubmitInfo null. The
 * fields it shares with PaySubmitInfo (subject, body, notify_url, it_b_pay, out_trade_no) are read
 * from the top level here, independently of the nested block.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 订单信息 */
public class OrderInfo implements Parcelable {
    public int itemid;//订单的产品id
    public int courseid;//课程ID
    public int paymentplatform;//付款平台
    public int transactionid;//交易流水ID
    public int orderformflag;//订单类型
    public int payment_type;//订单付款类型
    public int venueid;//场馆ID
    public int used;
    public int entitytype;//实物类型
    public String ordenno = "";//订单编号
    public String body = "";//商品详情
    public String subject = "";//商品名称
    public String notify_url = "";//接受支付宝交易通知地址
    public String img = "";//封面图片地址
    public String out_trade_no = "";//订单号
    public String orderformflagname = "";//订单类型名称
    public String price = "";//价格
    public String it_b_pay = "";
    public String detailname = "";//订单状态
    public String name = "";//名称
    public String tel = "";//卖家电话
    public String paymenttime = "";//付款时间
    public String verifycode = "";//验证码
    public String coursetime = "";//开课时间
    public String coachname = "";//名字
    public String subjectname = "";//课程名称
    public String username = "";//用户名
    /** 支付时用到付款参数 */
    public PaySubmitInfo paySubmitInfo;

    public OrderInfo() {}

    public OrderInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        itemid = jsonObject.optInt("itemID");
        courseid = jsonObject.optInt("courseID");
        paymentplatform = jsonObject.optInt("paymentPlatform");
        transactionid = jsonObject.optInt("transactionID");
        orderformflag = jsonObject.optInt("orderFormFlag");
        payment_type = jsonObject.optInt("payment_type");
        venueid = jsonObject.optInt("venueID");
        used = jsonObject.optInt("used");
        entitytype = jsonObject.optInt("entityType");

        // Only the key ordenNo is read, so a value sent under another spelling is not picked up.
        ordenno = StrUtil.optJSONString(jsonObject, "ordenNo");
        body = StrUtil.optJSONString(jsonObject, "body");
        subject = StrUtil.optJSONString(jsonObject, "subject");
        notify_url = StrUtil.optJSONString(jsonObject, "notify_url");
        img = StrUtil.optJSONString(jsonObject, "img");
        out_trade_no = StrUtil.optJSONString(jsonObject, "out_trade_no");
        orderformflagname = StrUtil.optJSONString(jsonObject, "orderFormFlagName");
        // price stays text here, unlike LessonInfo's double, so it keeps whatever format the
        // server sent.
        price = StrUtil.optJSONString(jsonObject, "price");
        it_b_pay = StrUtil.optJSONString(jsonObject, "it_b_pay");
        detailname = StrUtil.optJSONString(jsonObject, "detailName");
        name = StrUtil.optJSONString(jsonObject, "name");
        tel = StrUtil.optJSONString(jsonObject, "tel");
        paymenttime = StrUtil.optJSONString(jsonObject, "paymentTime");
        verifycode = StrUtil.optJSONString(jsonObject, "verifyCode");
        coursetime = StrUtil.optJSONString(jsonObject, "courseTime");
        coachname = StrUtil.optJSONString(jsonObject, "coachName");
        subjectname = StrUtil.optJSONString(jsonObject, "subjectName");
        username = StrUtil.optJSONString(jsonObject, "userName");

        // isNull covers both an absent key and JSON null, and either leaves paySubmitInfo null, so
        // callers must check it before paying. On Android's org.json, optString turns a nested
        // object into its JSON text, which PaySubmitInfo then parses. A malformed value throws
        // JSONException out of this constructor.
        if(!jsonObject.isNull("payment")) {
            paySubmitInfo = new PaySubmitInfo(jsonObject.optString("payment"));
        }

    }

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {

        @Override
        public OrderInfo createFromParcel(Parcel source) {
            OrderInfo data = new OrderInfo();
            // Reads transactionid then price, matching writeToParcel's order, so the two sides
            // must change together.
            data.transactionid = source.readInt();
            data.price = source.readString();
            return data;
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These two values are the whole parcel payload.
        dest.writeInt(transactionid);
        dest.writeString(price);
    }
}
