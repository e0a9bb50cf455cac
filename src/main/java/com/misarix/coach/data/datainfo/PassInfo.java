/*
 * Parcelable carrier of a type, key, name and value that callers fill field by field; it has no
 * JSON constructor. writeToParcel and createFromParcel both use the order type, key, name, value,
 * and they must keep matching because a Parcel gives values back by position.
 */
package com.misarix.coach.data.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class PassInfo implements Parcelable {
    public int type;
    public int key;
    public String name = "";
    public String value = "";

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(key);
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Creator<PassInfo> CREATOR = new Creator<PassInfo>() {

        @Override
        public PassInfo createFromParcel(Parcel source) {
            PassInfo data = new PassInfo();
            data.type = source.readInt();
            data.key = source.readInt();
            data.name = source.readString();
            data.value = source.readString();
            return data;
        }

        @Override
        public PassInfo[] newArray(int size) {
            return null;
        }
    };
}
