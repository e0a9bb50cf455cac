/*
 * Holds one course listing parsed from camelCase JSON keys into lowercase public fields, and
 * implements Parcelable. Only courseid is written to and read from a parcel, so a receiving
 * component sees just the ID, with numbers at 0 and strings empty.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.misarix.coach.utils.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 课程 */

public class LessonInfo implements Parcelable {
    public int courseid;//课程ID
    public int maxuser;//最大人数
    public int sporttype;//运动类型
    public int coursetype;//课程类型,显示价格单位。 团课/公园课 = 每人/次，一对一，私人订制 = 每时/次
    public double price;//价格
    public String starttime = "";//开始时间
    public String img = "";//产品图片
    public String endtime = "";//结束时间
    public String lessonsaddress = "";//地址
    public String coursename = "";//课程名称
    public String sporttypename = "";//类型名称
    public String content = "";//内容
    public String interval = "";//间隔

    public LessonInfo() {}

    public LessonInfo(String json) throws JSONException {
        final JSONObject jsonObject = new JSONObject(json);
        // Keys are camelCase (courseID, maxUser and so on) while the fields are lowercase. The opt
        // methods fall back to defaults instead of throwing, so a renamed key goes unnoticed.
        courseid = jsonObject.optInt("courseID");
        maxuser = jsonObject.optInt("maxUser");
        sporttype = jsonObject.optInt("sportType");
        coursetype = jsonObject.optInt("courseType");
        // An absent price gives NaN from optDouble, not 0.
        price = jsonObject.optDouble("price");
        starttime = StrUtil.optJSONString(jsonObject, "startTime");
        img = StrUtil.optJSONString(jsonObject, "img") ;
        endtime = StrUtil.optJSONString(jsonObject, "endTime");
        lessonsaddress = StrUtil.optJSONString(jsonObject, "lessonsAddress") ;
        coursename = StrUtil.optJSONString(jsonObject, "courseName") ;
        sporttypename = StrUtil.optJSONString(jsonObject, "sportTypeName");
        content = StrUtil.optJSONString(jsonObject, "content");
        interval = StrUtil.optJSONString(jsonObject, "interval");
    }

    public static final Creator<LessonInfo> CREATOR = new Creator<LessonInfo>() {

        @Override
        public LessonInfo createFromParcel(Parcel source) {
            LessonInfo data = new LessonInfo();
            data.courseid = source.readInt();
            return data;
        }

        @Override
        public LessonInfo[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with createFromParcel, which reads exactly one int; adding a written
        // field means adding a matching read in the same position.
        dest.writeInt(courseid);
    }
}
