/*
 * Holds one selectable option as two ints and two strings, built in code or from a parcel. All
 * four fields cross a parcel as index, key, value, clickRetValue, and both parcel methods must
 * keep that order.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择JIONInfo
 */
public class SelInfo implements Parcelable {
    public int index;//用于筛选时的下标用于分类
    public int key;//Key值用于传参数到后台
    public String value = "";//显示值
    public String clickRetValue = "";//点击返回的值

    /**
     * Used by CREATOR before it fills the fields from the parcel.
     */
    public SelInfo() {}

    /**
     * Copies value into clickRetValue, so SelInfo(0, 3, "A") has both equal to "A". Use the
     * four-argument form when they differ.
     */
    public SelInfo(int index ,int key,String value) {
        this.index = index;
        this.key = key;
        this.value = value;
        this.clickRetValue = value;
    }

    public SelInfo(int index ,int key,String value,String clickRetValue) {
        this.index = index;
        this.key = key;
        this.value = value;
        this.clickRetValue = clickRetValue;
    }

    public static final Creator<SelInfo> CREATOR = new Creator<SelInfo>() {

        @Override
        public SelInfo createFromParcel(Parcel source) {
            SelInfo data = new SelInfo();
            data.index = source.readInt();
            data.key = source.readInt();
            data.value = source.readString();
            data.clickRetValue = source.readString();
            return data;
        }

        @Override
        public SelInfo[] newArray(int size) {
            return null;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(key);
        dest.writeString(value);
        dest.writeString(clickRetValue);
    }
}
