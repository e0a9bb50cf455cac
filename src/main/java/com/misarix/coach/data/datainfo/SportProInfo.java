/*
 * Holds one sport subtype, parsed from JSON (SportTypeInfo builds one per children element) or
 * created in code with a checked state. Its children field keeps the raw children text, not parsed
 * objects. Only sporttype and sportname cross a parcel, so vieworder, parentid, img, children and
 * both flags come back at their defaults.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 运动 */

public class SportProInfo implements Parcelable {
    public String sportname = "";
    public String img = "";
    public int sporttype;
    public int vieworder;
    public int parentid;
    public String children = "";

    /**
     * Neither flag is read from JSON or parceled; they live only in the local object, so a
     * parceled copy starts with both false.
     */
    public boolean isChecked = false;
    public boolean isSeled = false;//用来显示(自己添加)

    public SportProInfo() {}

    public SportProInfo(int sporttype,String sportname,boolean isChecked) {
        this.sporttype = sporttype;
        this.isChecked = isChecked;
        this.sportname = sportname;
    }

    public SportProInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        parentid = jsonObject.optInt("parentid");
        sporttype = jsonObject.optInt("sporttype");
        vieworder = jsonObject.optInt("vieworder");

        children = StrUtil.optJSONString(jsonObject, "children");
        img = StrUtil.optJSONString(jsonObject, "img");
        sportname = StrUtil.optJSONString(jsonObject, "sportname");
    }

    public static final Creator<SportProInfo> CREATOR = new Creator<SportProInfo>() {

        @Override
        public SportProInfo createFromParcel(Parcel source) {
            SportProInfo data = new SportProInfo();
            // Reads an int then a string, mirroring writeToParcel's order.
            data.sporttype = source.readInt();
            data.sportname = source.readString();
            return data;
        }

        @Override
        public SportProInfo[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sporttype);
        dest.writeString(sportname);
    }
}
