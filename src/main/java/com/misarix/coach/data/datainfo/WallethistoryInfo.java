/*
 * Parses one wallet history entry from JSON, mapping the camelCase keys createTime and statusName
 * into lowercase fields.
 */
package com.misarix.coach.data.datainfo;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 历史记录 */
public class WallethistoryInfo {
    public int type;// 1 使用卡券 2获得 3提现，4课程订单  5 发布课程 6 取消课程
    public long createtime;
    public double price;
    public String title = "";// type 1 的卡券标题
    public String statusname = "";// 订单状态

    public WallethistoryInfo() {}

    public WallethistoryInfo(String json) throws JSONException {
        final JSONObject json_jeff = new JSONObject(json);
        type = json_jeff.optInt("type");
        // An absent createTime gives 0 from optLong, and an absent price gives NaN from optDouble.
        createtime = json_jeff.optLong("createTime");
        price = json_jeff.optDouble("price");
        title = StrUtil.optJSONString(json_jeff, "title");
        statusname = StrUtil.optJSONString(json_jeff, "statusName");
    }
}
