/*
 * Carries one coach's profile, filled from JSON by one constructor and passed between Android
 * components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the same
 * fields in the same order and types, because a Parcel gives values back by position with no field
 * names. The JSON constructor never sets sporttype, so it keeps its -99 initializer there, while a
 * parceled copy carries whatever the sender held.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 教练 */
public class CoachInfo implements Parcelable {
    /**
     * -99 stays in place unless a caller assigns it, and it survives a parcel round trip
     * unchanged.
     */
    public int sporttype = -99;//所属体育类型
    public int userid;//教练ID
    public int city;//教练所属城市
    public int workage;//教学年龄
    public int sex;//性别
    public int lev;//推荐等级
    public double distance;//距离
    public String img = "";//图片
    public String sports = "";//运动
    public String useraddress = "";//教练所在区域
    public String content = "";//简介
    public String username = "";//姓名
    public String price = "";//最低价格
    public int verifystatus;//验证状态

    /**
     * Needed by CREATOR, which fills every field from the parcel after construction.
     */
    public CoachInfo() {}

    public CoachInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        userid = jsonObject.optInt("userid");
        city = jsonObject.optInt("city");
        workage = jsonObject.optInt("workage");
        sex = jsonObject.optInt("sex");
        lev = jsonObject.optInt("lev");
        // optDouble returns NaN when distance is absent, so comparisons or formatting must allow
        // for NaN.
        distance = jsonObject.optDouble("distance");
        img = StrUtil.optJSONString(jsonObject, "img");
        sports = StrUtil.optJSONString(jsonObject, "sports");
        useraddress = StrUtil.optJSONString(jsonObject, "useraddress");
        content = StrUtil.optJSONString(jsonObject, "content");
        username = StrUtil.optJSONString(jsonObject, "username");
        // The JSON key is minprice, not price.
        price = StrUtil.optJSONString(jsonObject, "minprice");
        verifystatus = jsonObject.optInt("verifystatus"); //未知-1.待审核0, 通过1。 不通过2
    }

    public static final Creator<CoachInfo> CREATOR = new Creator<CoachInfo>() {

        @Override
        public CoachInfo createFromParcel(Parcel source) {
            CoachInfo data = new CoachInfo();
            // Reads must mirror writeToParcel exactly: six ints, one double, six strings, then
            // verifystatus as an int. Adding a field on one side only shifts every later value.
            data.sporttype = source.readInt();
            data.userid = source.readInt();
            data.city = source.readInt();
            data.workage = source.readInt();
            data.sex = source.readInt();
            data.lev = source.readInt();
            data.distance = source.readDouble();
            data.img = source.readString();
            data.sports = source.readString();
            data.useraddress = source.readString();
            data.content = source.readString();
            data.username = source.readString();
            data.price = source.readString();
            data.verifystatus = source.readInt();
            return data;
        }

        @Override
        public CoachInfo[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 14 fields, sporttype first and verifystatus last.
        dest.writeInt(sporttype);
        dest.writeInt(userid);
        dest.writeInt(city);
        dest.writeInt(workage);
        dest.writeInt(sex);
        dest.writeInt(lev);
        dest.writeDouble(distance);
        dest.writeString(img);
        dest.writeString(sports);
        dest.writeString(useraddress);
        dest.writeString(content);
        dest.writeString(username);
        dest.writeString(price);
        dest.writeInt(verifystatus);

    }
}
