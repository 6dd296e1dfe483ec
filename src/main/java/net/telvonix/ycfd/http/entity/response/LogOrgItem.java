/*
 * Parcelable holder of four public strings, written into an Android Parcel by writeToParcel and
 * rebuilt by CREATOR.
 */
package net.telvonix.ycfd.http.entity.response;

import android.os.Parcel;
import android.os.Parcelable;

public class LogOrgItem implements Parcelable {

    public String PGM_NAM;
    public String ORG_NO;
    public String ORG_NAM;
    public String PGM_ID;

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This write order must match the read order in createFromParcel, because a Parcel stores
        // values by position rather than by name.
        parcel.writeString(PGM_NAM);
        parcel.writeString(ORG_NO);
        parcel.writeString(ORG_NAM);
        parcel.writeString(PGM_ID);
    }

    public static final Parcelable.Creator<LogOrgItem> CREATOR = new Parcelable.Creator<LogOrgItem>() {

        @Override
        public LogOrgItem createFromParcel(Parcel parcel) {
            LogOrgItem item = new LogOrgItem();
            item.PGM_NAM = parcel.readString();
            item.ORG_NO = parcel.readString();
            item.ORG_NAM = parcel.readString();
            item.PGM_ID = parcel.readString();
            return item;
        }

        @Override
        public LogOrgItem[] newArray(int size) {
            return new LogOrgItem[size];
        }

    };
}
