/*
 * Carries the full details of one car-use request and can be passed between Android components as
 * a Parcelable. writeToParcel flattens its 36 string fields in a fixed order. CREATOR rebuilds a
 * bean by reading them back in exactly that order, since readString takes values by position and
 * not by name. Equality is decided by the request number carordeNo alone.
 */
package net.telvonix.ycfd.util.responseBean;

import android.os.Parcel;
import android.os.Parcelable;

public class UseCarWorkInfoBean implements Parcelable {
    /**
     * 处理的状态。{"0":"执行成功","1":"执行异常"}
     */
    public String result;
    /**
     * 用车申请单号
     */
    public String carordeNo;
    /**
     * 用车申请单流水码
     */
    public String carordeId;
    /**
     * 机构码
     */
    public String orgNo;
    /**
     * 用车申请人名称
     */
    public String orderusrNam;
    /**
     * 代码：A_orderemp_id
     */
    public String orderempId;
    /**
     * 人数类型简写
     */
    public String personSht;
    /**
     * 用车人数
     */
    public String persons;
    /**
     * 用车事由类型简写
     */
    public String reasonSht;
    /**
     * 预计用车开始时间
     */
    public String forestartDtm;
    /**
     * 预计用车结束时间
     */
    public String foreendDtm;
    /**
     * 出发地
     */
    public String leaveplaceSht;
    /**
     * 到达地
     */
    public String arriveplaceSht;
    /**
     * 调度车辆编号
     */
    public String carNo;
    /**
     * 调度司机编号
     */
    public String cardrivNo;
    /**
     * 实际用车开始时间
     */
    public String realstartDtm;
    /**
     * 实际用车结束时间
     */
    public String realendDtm;
    /**
     * 行驶里程
     */
    public String lcs;
    /**
     * 停车费
     */
    public String stpcAmt;
    /**
     * 路桥费
     */
    public String puscAmt;
    /**
     * 过路费
     */
    public String thrcAmt;
    /**
     * ETC费
     */
    public String etcAmt;
    /**
     * 其它费用
     */
    public String othcAmt;
    /**
     * 申请说明
     */
    public String carordeNot;
    /**
     * 流程号
     */
    public String pgmId;
    /**
     * 表名
     */
    public String tblNam;
    /**
     * 机构名称
     */
    public String orgName;
    /**
     * 申请人姓名
     */
    public String orderusrNamNam;
    /**
     * 申请人工号
     */
    public String orderempIdNam;
    /**
     * 用车人数名称
     */
    public String personsNam;
    /**
     * 调度车辆名称
     */
    public String carNoNam;
    /**
     * 调度司机名称
     */
    public String cardrivNoNam;
    /**
     * 填单日期
     */
    public String fstusrDtm;
    /**
     * 用车客户ID
     */
    public String cstNo;
    /**
     * 用车客户姓名
     */
    public String cstNam;
    /**
     * 同行人
     */
    public String leaveTogether;

    /**
     * Two beans with the same carordeNo are equal even if every other field differs. This bean's
     * carordeNo must be non-null or the call throws NullPointerException, while a null carordeNo
     * on the other bean gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // Comparing exact classes means a subclass instance never equals a UseCarWorkInfoBean.
        if (obj == null || getClass() != obj.getClass()) return false;
        UseCarWorkInfoBean that = (UseCarWorkInfoBean) obj;
        return carordeNo.equals(that.carordeNo);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * The order here is the wire format: any field added, removed or moved must change
     * createFromParcel at the same position, or every later field is read into the wrong member.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position 1; writeString accepts null, so unset fields round-trip as null.
        dest.writeString(this.result);
        dest.writeString(this.carordeNo);
        dest.writeString(this.carordeId);
        dest.writeString(this.orgNo);
        dest.writeString(this.orderusrNam);
        dest.writeString(this.orderempId);
        dest.writeString(this.personSht);
        dest.writeString(this.persons);
        dest.writeString(this.reasonSht);
        dest.writeString(this.forestartDtm);
        dest.writeString(this.foreendDtm);
        dest.writeString(this.leaveplaceSht);
        dest.writeString(this.arriveplaceSht);
        dest.writeString(this.carNo);
        dest.writeString(this.cardrivNo);
        dest.writeString(this.realstartDtm);
        dest.writeString(this.realendDtm);
        // Mileage and the fee fields after it stay strings, so any arithmetic on them needs
        // parsing by the caller.
        dest.writeString(this.lcs);
        dest.writeString(this.stpcAmt);
        dest.writeString(this.puscAmt);
        dest.writeString(this.thrcAmt);
        dest.writeString(this.etcAmt);
        dest.writeString(this.othcAmt);
        dest.writeString(this.carordeNot);
        dest.writeString(this.pgmId);
        dest.writeString(this.tblNam);
        dest.writeString(this.orgName);
        dest.writeString(this.orderusrNamNam);
        dest.writeString(this.orderempIdNam);
        dest.writeString(this.personsNam);
        dest.writeString(this.carNoNam);
        dest.writeString(this.cardrivNoNam);
        dest.writeString(this.fstusrDtm);
        dest.writeString(this.cstNam);
        dest.writeString(this.cstNo);
        // Position 36, the last value; nothing else follows in the parcel.
        dest.writeString(this.leaveTogether);
    }

    /**
     * No-argument constructor that leaves every field null; createFromParcel starts from it and
     * fills the fields one by one.
     */
    public UseCarWorkInfoBean() {
    }

    /**
     * Android looks up a static field with exactly this name to rebuild the bean from a parcel.
     */
    public static final Parcelable.Creator<UseCarWorkInfoBean> CREATOR = new Parcelable.Creator<UseCarWorkInfoBean>() {
        // Reads the 36 strings in sequence, and each readString consumes the next value, so the
        // assignments below must mirror writeToParcel line for line.
        @Override
        public UseCarWorkInfoBean createFromParcel(Parcel source) {
            UseCarWorkInfoBean useCarWorkInfoBean = new UseCarWorkInfoBean();
            // result was written first, so it is read first.
            useCarWorkInfoBean.result = source.readString();
            useCarWorkInfoBean.carordeNo = source.readString();
            useCarWorkInfoBean.carordeId = source.readString();
            useCarWorkInfoBean.orgNo = source.readString();
            useCarWorkInfoBean.orderusrNam = source.readString();
            useCarWorkInfoBean.orderempId = source.readString();
            useCarWorkInfoBean.personSht = source.readString();
            useCarWorkInfoBean.persons = source.readString();
            useCarWorkInfoBean.reasonSht = source.readString();
            useCarWorkInfoBean.forestartDtm = source.readString();
            useCarWorkInfoBean.foreendDtm = source.readString();
            useCarWorkInfoBean.leaveplaceSht = source.readString();
            useCarWorkInfoBean.arriveplaceSht = source.readString();
            // Position 14, read just before cardrivNo as written; their display names come later
            // at positions 31 and 32.
            useCarWorkInfoBean.carNo = source.readString();
            useCarWorkInfoBean.cardrivNo = source.readString();
            useCarWorkInfoBean.realstartDtm = source.readString();
            useCarWorkInfoBean.realendDtm = source.readString();
            useCarWorkInfoBean.lcs = source.readString();
            useCarWorkInfoBean.stpcAmt = source.readString();
            useCarWorkInfoBean.puscAmt = source.readString();
            useCarWorkInfoBean.thrcAmt = source.readString();
            useCarWorkInfoBean.etcAmt = source.readString();
            useCarWorkInfoBean.othcAmt = source.readString();
            useCarWorkInfoBean.carordeNot = source.readString();
            useCarWorkInfoBean.pgmId = source.readString();
            useCarWorkInfoBean.tblNam = source.readString();
            useCarWorkInfoBean.orgName = source.readString();
            useCarWorkInfoBean.orderusrNamNam = source.readString();
            useCarWorkInfoBean.orderempIdNam = source.readString();
            useCarWorkInfoBean.personsNam = source.readString();
            useCarWorkInfoBean.carNoNam = source.readString();
            useCarWorkInfoBean.cardrivNoNam = source.readString();
            useCarWorkInfoBean.fstusrDtm = source.readString();
            // same order as writeToParcel: cstNam before cstNo
            useCarWorkInfoBean.cstNam = source.readString();
            useCarWorkInfoBean.cstNo = source.readString();
            // leaveTogether was written last, so it is read last.
            useCarWorkInfoBean.leaveTogether = source.readString();
            return useCarWorkInfoBean;
        }

        // Lets Android allocate typed arrays when a whole array of beans is unparcelled; every
        // slot starts null.
        @Override
        public UseCarWorkInfoBean[] newArray(int size) {
            return new UseCarWorkInfoBean[size];
        }
    };
}
