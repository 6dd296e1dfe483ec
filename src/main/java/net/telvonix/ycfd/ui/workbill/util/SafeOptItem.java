/*
 * Holds one safety measure as five strings and makes it Parcelable, so lists of items can travel
 * in intent extras between activities. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, or values land in the wrong fields when read back.
 */
package net.telvonix.ycfd.ui.workbill.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description 安全措施条目对象
 */
public class SafeOptItem implements Parcelable {

    private String saf_no;       //SAF_NO  安全措施id
    private String saf_typ;      // TTKTYP_NO
    private String saf_flg;      // 0未执行 1完成执行
    private String saf_dsc;      // 安全措施的描述
    private String saf_edit;     // 01 添加（用户编写）


    public String getSaf_no() {
        return saf_no;
    }

    public void setSaf_no(String saf_no) {
        this.saf_no = saf_no;
    }

    public String getSaf_typ() {
        return saf_typ;
    }

    public void setSaf_typ(String saf_typ) {
        this.saf_typ = saf_typ;
    }

    public String getSaf_flg() {
        return saf_flg;
    }

    public void setSaf_flg(String saf_flg) {
        this.saf_flg = saf_flg;
    }

    public String getSaf_dsc() {
        return saf_dsc;
    }

    public void setSaf_dsc(String saf_dsc) {
        this.saf_dsc = saf_dsc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSaf_edit() {
        return saf_edit;
    }

    public void setSaf_edit(String saf_edit) {
        this.saf_edit = saf_edit;
    }

    /**
     * Order here is no, typ, flg, dsc, edit and must match the Parcel constructor below.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.saf_no);
        dest.writeString(this.saf_typ);
        dest.writeString(this.saf_flg);
        dest.writeString(this.saf_dsc);
        dest.writeString(this.saf_edit);
    }

    /**
     * Android uses this to rebuild items read from a Parcel, for example when a result intent's
     * "options" list is read back.
     */
    public static final Creator<SafeOptItem> CREATOR
            = new Creator<SafeOptItem>() {

        @Override
        public SafeOptItem createFromParcel(Parcel source) {
            return new SafeOptItem(source);
        }

        @Override
        public SafeOptItem[] newArray(int size) {
            return new SafeOptItem[size];
        }
    };

    public SafeOptItem(Parcel in) {
        saf_no = in.readString();
        saf_typ = in.readString();
        saf_flg = in.readString();
        saf_dsc = in.readString();
        saf_edit = in.readString();
    }

    /**
     * Used when building items from edited rows, with the setters filling each field.
     */
    public SafeOptItem() {

    }
}
