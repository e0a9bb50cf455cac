/*
 * Holds the result of a cash-out, read from the top level of the reply, and can pass between
 * Android components as a Parcelable. init fills all six fields; the parcel carries the three
 * strings arrivaltime, account and bankname.
 */
package com.misarix.coach.data.datareturn;

import android.os.Parcel;
import android.os.Parcelable;

import com.misarix.coach.data.RetData;
import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;

public class CashSucRet extends RetData implements Parcelable {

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
            accountid = infobean.optInt("accountID");
            banktype = infobean.optInt("bankType");
            // optDouble gives NaN for a missing price, while the optInt calls give 0.
            price = infobean.optDouble("price");
            arrivaltime = StrUtil.optJSONString(infobean, "arrivalTime");
            account = StrUtil.optJSONString(infobean, "account");
            bankname = StrUtil.optJSONString(infobean, "bankName");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in createFromParcel; adding a field means changing
        // both places.
        dest.writeString(arrivaltime);
        dest.writeString(account);
        dest.writeString(bankname);
    }

    public static final Creator<CashSucRet> CREATOR = new Creator<CashSucRet>() {
        @Override
        public CashSucRet createFromParcel(Parcel source) {
            // Uses the no-arg constructor and never calls init, so only the three parceled strings
            // are set on the copy.
            CashSucRet cashSucRet = new CashSucRet();

            cashSucRet.arrivaltime = source.readString();
            cashSucRet.account = source.readString();
            cashSucRet.bankname = source.readString();

            return cashSucRet;
        }

        @Override
        public CashSucRet[] newArray(int size) {
            return new CashSucRet[size];
        }
    };
}
