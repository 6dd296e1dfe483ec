/*
 * Holds one plan under a marketing plan as 16 parceled strings plus a selection flag, and supports
 * both Java serialization and Android parceling. writeToParcel and CREATOR.createFromParcel use
 * the same fixed field sequence, from planno through reportinterval, so they must be edited
 * together.
 */
package net.telvonix.ycfd.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 描述:营销计划下的计划实体类
 */
public class PlanEntity implements Serializable, Parcelable {
    public static final Parcelable.Creator<PlanEntity> CREATOR = new Parcelable.Creator<PlanEntity>() {
        @Override
        public PlanEntity createFromParcel(Parcel in) {
            // Each read mirrors the write at the same position in writeToParcel.
            PlanEntity planEntity = new PlanEntity();
            planEntity.planno = in.readString();
            planEntity.detailplanno = in.readString();
            planEntity.plancontent = in.readString();
            planEntity.startdate = in.readString();
            planEntity.enddate = in.readString();
            planEntity.detailcategory = in.readString();
            planEntity.detailstatus = in.readString();
            planEntity.creator = in.readString();
            planEntity.needcooperration = in.readString();
            planEntity.comments = in.readString();
            planEntity.events = in.readString();
            planEntity.executions = in.readString();
            planEntity.eventrefuse = in.readString();
            planEntity.eventlevel = in.readString();
            planEntity.participants = in.readString();
            planEntity.reportinterval = in.readString();
            return planEntity;
        }

        @Override
        public PlanEntity[] newArray(int size) {
            return new PlanEntity[size];
        }
    };


    public String planno;//所属营销计划编号
    public String detailplanno;//计划编号
    public String plancontent;//计划内容
    public String startdate;//计划开始时间
    public String enddate;//计划结束时间
    public String detailcategory;//计划层级
    public String detailstatus;//状态
    public String creator;//创建人
    public String needcooperration;//需要协作同事
    public String comments;//项目公关数据反馈评论
    public String events;//计划下的营销计划
    public String executions;//计划下的执行
    public String eventrefuse;//营销计划拒绝的回复
    public String eventlevel;//计划等级
    /**
     * The single-space default only holds for instances built with new; createFromParcel
     * overwrites it with whatever was written, which may be null.
     */
    public String participants = " ";//参与人员
    public String reportinterval;//汇报频率天数
    /**
     * This flag is not parceled, so an unparceled copy always starts unchecked; Java serialization
     * does keep it.
     */
    public boolean check = false;//是否选中

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order defines the format that createFromParcel reads.
        dest.writeString(planno);
        dest.writeString(detailplanno);
        dest.writeString(plancontent);
        dest.writeString(startdate);
        dest.writeString(enddate);
        dest.writeString(detailcategory);
        dest.writeString(detailstatus);
        dest.writeString(creator);
        dest.writeString(needcooperration);
        dest.writeString(comments);
        dest.writeString(events);
        dest.writeString(executions);
        dest.writeString(eventrefuse);
        dest.writeString(eventlevel);
        dest.writeString(participants);
        dest.writeString(reportinterval);

    }
}
