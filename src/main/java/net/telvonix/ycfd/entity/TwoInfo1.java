/*
 * Holds one key/value string pair and makes it Parcelable, so it can be put into an Intent or
 * Bundle. The parcel constructor and writeToParcel must read and write the two strings in the same
 * order, key then value.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 键值对(请求参数/返回字段名)，可通过Intent传递
 */
public class TwoInfo1 implements Parcelable {
    public String key;
    public String value;

    public TwoInfo1(String key, String value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; reordering either side would swap
     * key and value.
     */
    protected TwoInfo1(Parcel in) {
        key = in.readString();
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild instances from a parcel and to create typed arrays of them.
     */
    public static final Creator<TwoInfo1> CREATOR = new Creator<TwoInfo1>() {
        @Override
        public TwoInfo1 createFromParcel(Parcel in) {
            return new TwoInfo1(in);
        }

        @Override
        public TwoInfo1[] newArray(int size) {
            return new TwoInfo1[size];
        }
    };
}
