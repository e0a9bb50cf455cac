/*
 * Holds one bank from the server (id, name, logo file name), built from JSON and passed between
 * screens as a Parcelable.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 银行 */
public class BankInfo implements Parcelable {
    public int id;//银行ID
    public String name = "";//银行名称
    public String img = "";//银行图标

    /**
     * Used by CREATOR, which then fills the fields from the parcel.
     */
    public BankInfo() {}

    public BankInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        // optInt gives 0 when bankID is absent or not a number, instead of throwing.
        id = jsonObject.optInt("bankID");
        name = StrUtil.optJSONString(jsonObject, "bankName");
        img = StrUtil.optJSONString(jsonObject, "img");
    }

    public static final Creator<BankInfo> CREATOR = new Creator<BankInfo>() {

        @Override
        public BankInfo createFromParcel(Parcel source) {
            // Fields are read in the exact order writeToParcel writes them (id, name, img);
            // changing one side alone would mix up the values.
            BankInfo data = new BankInfo();
            data.id = source.readInt();
            data.name = source.readString();
            data.img = source.readString();
            return data;
        }

        @Override
        public BankInfo[] newArray(int size) {
            return new BankInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(img);
    }
}
