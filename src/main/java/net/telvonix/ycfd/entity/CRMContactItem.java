/*
 * Holds one contact row of a customer record and passes it between Android components as a
 * Parcelable. writeToParcel writes the nine string fields in declaration order, and CREATOR reads
 * them back in that same order. The ck selection flag is not parcelled, so every recreated item
 * starts with ck false.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CRMContactItem implements Parcelable {
    /**
     * 主表编号
     */
    public String crmno;

    /**
     * 明细主键
     */
    public String contactno;

    /**
     * 姓名
     */
    public String name;

    /**
     * 性别
     */
    public String sex;

    /**
     * 手机
     */
    public String phone;

    /**
     * 固定电话
     */
    public String landline;

    /**
     * 部门
     */
    public String department;

    /**
     * 岗位
     */
    public String position;

    /**
     * 邮箱
     */
    public String email;


    /**
     * 是否被选中
     */
    public boolean ck = false;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.crmno);
        dest.writeString(this.contactno);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.phone);
        dest.writeString(this.landline);
        dest.writeString(this.department);
        dest.writeString(this.position);
        dest.writeString(this.email);
    }

    /**
     * No-argument constructor used by CREATOR, which then fills the fields one by one.
     */
    public CRMContactItem() {

    }

    public static final Parcelable.Creator<CRMContactItem> CREATOR = new Parcelable.Creator<CRMContactItem>() {
        @Override
        public CRMContactItem createFromParcel(Parcel source) {
            CRMContactItem item = new CRMContactItem();
            item.crmno = source.readString();
            item.contactno = source.readString();
            item.name = source.readString();
            item.sex = source.readString();
            item.phone = source.readString();
            item.landline = source.readString();
            item.department = source.readString();
            item.position = source.readString();
            item.email = source.readString();
            return item;
        }

        @Override
        public CRMContactItem[] newArray(int size) {
            return new CRMContactItem[size];
        }
    };


}
