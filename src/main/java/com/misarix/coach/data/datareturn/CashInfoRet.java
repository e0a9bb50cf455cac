/*
 * Reads a cash-out preview from the reply: price from the detail object, and account id, bank
 * type, arrival time, account and bank name from detail.account.
 */
package com.misarix.coach.data.datareturn;

import com.misarix.coach.data.RetData;
import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CashInfoRet extends RetData {

    public String arrivaltime = "";//T数:最少需要T天后才能将钱转入微信、支付宝、银行卡
    public int accountid;
    public double price;
    public String account = "";
    public String bankname = "";
    public int banktype;

    @Override
    public void init(String data) throws JSONException {
        super.init(data);
        if (null != infobean) {
            // Without a detail object every field keeps its default, 0 for numbers and empty
            // strings for text.
            if (!infobean.isNull("detail")) {
                JSONObject detailObject = infobean.getJSONObject("detail");

                // optDouble yields NaN, not 0, when price is missing.
                price = detailObject.optDouble("price");
                if (!detailObject.isNull("account")) {
                    JSONObject accountObject = detailObject.getJSONObject("account");
                    // The keys here are camel-case, e.g. accountID and bankType, unlike the
                    // lowercase field names.
                    accountid = accountObject.optInt("accountID");
                    banktype = accountObject.optInt("bankType");
                    arrivaltime = StrUtil.optJSONString(accountObject, "arrivalTime");
                    account = StrUtil.optJSONString(accountObject, "account");
                    bankname = StrUtil.optJSONString(accountObject, "bankName");
                }
            }
        }
    }
}
