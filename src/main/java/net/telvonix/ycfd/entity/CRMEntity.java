/*
 * Summary of one customer for list display, passed between components as a Parcelable.
 * writeToParcel writes the ten string fields in a fixed order, and CREATOR reads them back in that
 * order into a new entity. type is not parcelled, so a recreated entity always has type 0,
 * whatever the original held.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CRMEntity implements Parcelable {
    public String crmno;
    //客户id
    public String clientno;

    //客户名称
    public String clientname;

    //客户地址
    public String clientaddress;

    //客户来电
    public String clientphone;

    //上次联系时间
    public String lastvisittime;
    //上次联系次数
    public String lastvisitnum;
    //下次联系时间
    public String following;

    /*
    * 0：不足联系次数 1：已满足联系次数
    * */
    public int type = 0;

    public String latlong;

    /**
     * Kept as text; nothing in this class computes it.
     */
    public String distance;//距离当前的距离

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.crmno);
        dest.writeString(this.clientno);
        dest.writeString(this.clientname);
        dest.writeString(this.clientaddress);
        dest.writeString(this.clientphone);
        dest.writeString(this.lastvisittime);
        dest.writeString(this.lastvisitnum);
        dest.writeString(this.following);
        dest.writeString(this.latlong);
        dest.writeString(this.distance);
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; any mismatch would shift values
     * into the wrong fields.
     */
    public static Parcelable.Creator<CRMEntity> CREATOR = new Parcelable.Creator<CRMEntity>() {
        @Override
        public CRMEntity createFromParcel(Parcel source) {
            CRMEntity entity = new CRMEntity();
            entity.crmno = source.readString();
            entity.clientno = source.readString();
            entity.clientname = source.readString();
            entity.clientaddress = source.readString();
            entity.clientphone = source.readString();
            entity.lastvisittime = source.readString();
            entity.lastvisitnum = source.readString();
            entity.following = source.readString();
            entity.latlong = source.readString();
            entity.distance = source.readString();
            return entity;
        }

        @Override
        public CRMEntity[] newArray(int size) {
            return new CRMEntity[size];
        }
    };

}
